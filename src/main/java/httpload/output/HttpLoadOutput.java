package httpload.output;

import java.util.Observable;
import java.util.Observer;

/**
 * HttpLoad出力に関するインターフェース<br>
 *
 */
public interface HttpLoadOutput extends Observer {

    /**
     * 出力<br>
     *
     * @param arg0 Observable
     * @param arg1 Object
     */
    void update(Observable arg0, Object arg1);
}
