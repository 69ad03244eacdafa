/*
 * Prints a plain-text report of a scenario run to standard output whenever the observed scenario
 * notifies. For each step it shows the URL and parameters, then the status code, response time and
 * validation result of every response. Unlike the CSV output it lists each response separately and
 * does not aggregate them.
 */
package httpload.output;

import httpload.HttpLoadRequest;
import httpload.HttpLoadResponse;
import httpload.HttpLoadScenario;
import httpload.HttpLoadStep;

import java.util.Observable;

/**
 * 結果出力<br>
 *
 */
public class ConsoleOutput implements HttpLoadOutput {

    /**
     * コンストラクタ<br>
     *
     */
    public ConsoleOutput() {

    }

    /**
     * The notifying object is cast to HttpLoadScenario, and the arg value is ignored.
     */
    public void update(Observable observable, Object arg) {
        HttpLoadScenario scenario = (HttpLoadScenario)observable;
        this.output(scenario);
    }
    /**
     * response出力<br>
     * @param scenario HttpLoadScenario
     */
    public void output(HttpLoadScenario scenario) {
        HttpLoadStep[] steps = scenario.getStep();
        for (int i = 0; i < steps.length; i++) {
            System.out.println("****************************************");               //$NON-NLS-1$
            HttpLoadRequest anRequest = steps[i].getHttpLoadRequest();
            HttpLoadResponse[] anResponse = steps[i].getHttpLoadResponse();
            System.out.println("URL: " + anRequest.getUrl());            //$NON-NLS-1$
            System.out.println("Param: " + anRequest.getParam());        //$NON-NLS-1$
            for (int j = 0; j < anResponse.length; j++) {
                // The separator appears only for steps with several responses, and it is printed
                // before each of them, including the first.
                if (anResponse.length > 1) {
                    System.out.println("---------- Repeat ----------");   //$NON-NLS-1$
                }
                System.out.println("StatusCode: " + anResponse[j].getStatusCode());          //$NON-NLS-1$
                System.out.println("ResponseTime: " + anResponse[j].getResponseTime());      //$NON-NLS-1$
                System.out.println("Validation: " + anResponse[j].isValidateOk());           //$NON-NLS-1$
            }
        }
    }
}
