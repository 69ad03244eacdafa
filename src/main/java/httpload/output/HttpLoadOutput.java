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
     * @param observable Observable
     * @param arg Object
     */
    void update(Observable observable, Object arg);
}
