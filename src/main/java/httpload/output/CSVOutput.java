/*
 * Appends the results of one scenario run to a CSV file named after the scenario, and writes
 * header blocks first only when that file does not exist yet. update casts the notifying
 * Observable to a scenario and hands it to output. output holds a class-wide lock while it opens
 * the file in append mode and writes one data row with three cells per step: the highest status
 * code, the summed response time and the combined validation flag. When content saving is on, the
 * first response body of each step is also written once to its own HTML page file.
 */
package httpload.output;

import httpload.HttpLoadRequest;
import httpload.HttpLoadResponse;
import httpload.HttpLoadScenario;
import httpload.HttpLoadStep;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Vector;

/**
 * CSV出力<br>
 *
 * 1)ファイル名は<scenario name>.csv<br>
 * 2)最初のリクエスト情報出力後に、最大ＳＴＡＴＵＳコード、合計応答時間と<br>
 *  　バリデーションの結果を出力する<br>
 *
 */
public class CSVOutput implements HttpLoadOutput {
    /**
     * コンストラクタ<br>
     *
     */
    public CSVOutput() {

    }

    /**
     * update<br>
     *
     * @param observable java.util.Observable
     * @param arg Object
     */
    public void update(Observable observable, Object arg) {
        // The observable must be an HttpLoadScenario, and any other type throws ClassCastException
        // here.
        HttpLoadScenario scenario = (HttpLoadScenario)observable;
        this.output(scenario);
    }

    /**
     * request/response出力<br>
     *
     * @param scenario scenario
     */
    public void output(HttpLoadScenario scenario) {
        // ThreadSafe対応
        synchronized(CSVOutput.class) {
            // CSVファイル出力
            PrintWriter writer = null;
            try {
                // The relative path puts the file in the working directory, so repeated runs of
                // one scenario share the same file.
                File file = new File(scenario.getName() + ".csv"); //$NON-NLS-1$
                // Existence has to be checked before the FileWriter opens in append mode, because
                // opening it creates the file and the header block would then never be written.
                boolean isFileExist = file.exists();
                writer = new PrintWriter(new FileWriter(file, true));

                HttpLoadStep[] steps = scenario.getStep();
                Vector lineData =  null;

                if (!isFileExist) {
                    writer.println("Page,URL,Param");           //ヘッダ  //$NON-NLS-1$
                    for (int i = 0; i < steps.length; i++) {
                        HttpLoadRequest anRequest = steps[i].getHttpLoadRequest();
                        lineData = new Vector();
                        lineData.add("\"" + (i + 1) + "\""); //$NON-NLS-2$ //$NON-NLS-1$
                        lineData.add("\"" + anRequest.getUrl() + "\""); //$NON-NLS-2$ //$NON-NLS-1$
                        lineData.add("\"" + anRequest.getParam().toString() + "\""); //$NON-NLS-2$ //$NON-NLS-1$

                        outputVector(lineData, writer);
                    }

                    // 改行
                    writer.println("");                           //$NON-NLS-1$

                    // This group row puts "Page" plus the 1-based number and two empty cells for
                    // each step, so each label sits over its three result columns: with two steps
                    // it prints "Page1",,,"Page2",,
                    lineData = new Vector();
                    for (int i = 0; i < steps.length; i++) {
                        lineData.add("\"Page" + (i + 1) + "\""); //$NON-NLS-2$ //$NON-NLS-1$
                        for (int j = 0; j < 2; j++) {
                            lineData.add("");                     //$NON-NLS-1$
                        }
                    }

                    outputVector(lineData, writer);

                    lineData = new Vector();
                    // Three column titles per step, in the same order as the three values that
                    // each step adds to the data row below.
                    for (int i = 0; i < steps.length; i++) {
                        lineData.add("\"StatusCode\"");           //$NON-NLS-1$
                        lineData.add("\"ResponseTime\"");         //$NON-NLS-1$
                        lineData.add("\"Validation\"");           //$NON-NLS-1$
                    }

                    outputVector(lineData, writer);
                }

                lineData = new Vector();
                for (int i = 0; i < steps.length; i++) {
                    HttpLoadResponse[] anResponse = steps[i].getHttpLoadResponse();
                    // These starting values are written as they are when a step has no responses:
                    // status 0, time 0 and validation true.
                    int maxStatusCode   = 0;
                    long sumResponseTime = 0;
                    boolean isValidateOk = true;
                    for (int j = 0; j < anResponse.length; j++) {
                        // For example, responses with status 200, 302 and 200 and times 120, 80
                        // and 50 give 302 and 250.
                        maxStatusCode   = (anResponse[j].getStatusCode() > maxStatusCode) ? anResponse[j].getStatusCode(): maxStatusCode;
                        sumResponseTime += anResponse[j].getResponseTime();
                        // The &= keeps the flag true only if every repeated response validated.
                        isValidateOk    &= anResponse[j].isValidateOk();
                    }

                    lineData.add("\"" + maxStatusCode + "\"");        //$NON-NLS-2$ //$NON-NLS-1$
                    lineData.add("\"" + sumResponseTime + "\"");      //$NON-NLS-2$ //$NON-NLS-1$
                    lineData.add("\"" + isValidateOk + "\"");         //$NON-NLS-2$ //$NON-NLS-1$

                    //contents保存
                    if (scenario.isContentsSave() && anResponse[0].getContents() != null) {
                        // Only the first response's body is saved, under the 1-based step number.
                        this.outputContents(anResponse[0].getContents(), i);
                    }
                }

                outputVector(lineData, writer);

            } catch(IOException io_ex) {
                io_ex.printStackTrace();
                // The checked exception becomes unchecked because update, with its Observer
                // signature, cannot declare IOException.
                throw new RuntimeException("IOException!"); //$NON-NLS-1$
            }
            finally {
                // Closing in finally releases the file handle on both success and failure, before
                // the lock is released.
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    /**
     * CSVの一行分の出力<br>
     *
     * @param lineData 一行データ
     * @param writer PrintWriter
     * @throws IOException エラー
     */
    private void outputVector(Vector lineData, PrintWriter writer) throws IOException {
        // An empty vector prints nothing, not even a line break.
        for (int i = 0; i < lineData.size(); i++) {
            writer.print(lineData.get(i));
            if (i != (lineData.size() - 1)) {
                writer.print(",");  //$NON-NLS-1$
            } else {
                writer.println(""); //$NON-NLS-1$
                // Flushing after each complete line pushes the row out before the next one is
                // built.
                writer.flush();
            }
        }
    }

    /**
     * responseの内容を出力する。
     * @param contents レスポンス内容
     * @param index trail index
     * @throws IOException エラー
     */
    private void outputContents(byte[] contents, int index) throws IOException {
        // The page file name holds only the step number and not the scenario name.
        File file = new File("page" + (index + 1) + ".html");   //$NON-NLS-2$ //$NON-NLS-1$
        boolean isFileExists = file.exists();
        // An existing page file is never overwritten, so the first saved body for that step number
        // is kept.
        if (!isFileExists) {
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            // new String(contents) decodes the bytes with the platform default charset.
            writer.println(new String(contents));
            writer.close();
        }
    }
}
