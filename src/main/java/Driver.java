/*
 * Starts as many threads as the scenario file in the first argument asks for, each running its own
 * parsed copy with CSV and console observers.
 */
import httpload.HttpLoadScenario;
import httpload.config.ConfigReader;
import httpload.output.CSVOutput;
import httpload.output.ConsoleOutput;

import java.io.File;

public class Driver {
	public static void main(String args[]) throws Exception{
		HttpLoadScenario config;

		// This parse only supplies the thread count.
		config = ConfigReader.readConfig(new File(args[0]));
		// each thread gets its own freshly parsed scenario
		for (int i=0;i<config.getNumThread();i++){
			HttpLoadScenario nconfig = ConfigReader.readConfig(new File(args[0]));
			nconfig.addObserver(new CSVOutput());
			nconfig.addObserver(new ConsoleOutput());
			Thread t = new Thread(nconfig);
			t.start();
		}

	}
}
