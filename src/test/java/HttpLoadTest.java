/*
 * Runs the load tool end to end against the echo server, which starts once for the whole class.
 * Each test writes a scenario XML to the working directory, then either runs it through Driver,
 * whose threads finish later, or reads and runs it in place with ConfigReader. It then checks the
 * CSV rows, the console report, the saved pages and the validation flags. Helpers write the
 * scenario files, poll the CSV until the threads have written it, and capture System.out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import httpload.HttpLoadRequest;
import httpload.HttpLoadResponse;
import httpload.HttpLoadScenario;
import httpload.HttpLoadStep;
import httpload.config.ConfigReader;
import httpload.output.CSVOutput;
import httpload.output.ConsoleOutput;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

// Runs in target/ (surefire's working directory) against stubs/EchoServer.java on port 80, as the test program needs.
public class HttpLoadTest {
	/**
	 * No port is given, so this uses port 80, where the echo server listens.
	 */
	static final String ECHO = "http://localhost/echo";

	@BeforeClass
	public static void startEchoServer() throws Exception {
		// The server starts and returns at once; starting it again on the same port would fail to
		// bind, so it runs only once per class.
		EchoServer.main(new String[] { "80" });
	}

	static File scenario(String name, String attributes, String steps) throws Exception {
		File file = new File(name + ".xml");
		// For example, scenario("x", "numThread=\"1\"", "<step/>") writes <scenario name="x"
		// numThread="1"><step/></scenario> to x.xml.
		String xml = "<scenario name=\"" + name + "\" " + attributes + ">" + steps + "</scenario>";
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		// The CSV is appended to across runs, so any old one is removed and the line counts come
		// only from this run.
		new File(name + ".csv").delete();
		return file;
	}

	static File loadScenario(String name) throws Exception {
		// Two threads. The first step sends GET with a=1 and b=2 twice and checks for status 200,
		// the echoed "GET /echo" line and no "POST"; the second step posts c=3 once.
		return scenario(name, "numThread=\"2\" isContentsSave=\"true\"",
				"<step numRepeat=\"2\"><request method=\"GET\" url=\"" + ECHO + "\"><params>"
				+ "<param name=\"a\" value=\"1\"/><param name=\"b\" value=\"2\"/></params></request>"
				+ "<validate statusCode=\"200\"><match pattern=\"GET /echo\"/><unmatch pattern=\"POST\"/></validate></step>"
				+ "<step><request method=\"POST\" url=\"" + ECHO + "\"><params><param name=\"c\" value=\"3\"/></params></request></step>");
	}

	// Driver's threads append their rows to <name>.csv after their console report
	static List<String> waitForLines(String name, int count) throws Exception {
		File file = new File(name + ".csv");
		// Polls up to 100 times, 100 ms apart, so it gives up after about ten seconds.
		for (int i = 0; i < 100; i++) {
			if (file.exists() && Files.readAllLines(file.toPath()).size() >= count) {
				return Files.readAllLines(file.toPath());
			}
			Thread.sleep(100);
		}
		throw new AssertionError(name + ".csv has not " + count + " lines");
	}

	interface Job {
		void run() throws Exception;
	}

	// what the job prints to System.out
	static String printed(Job job) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes sure every println lands in the buffer; the finally block restores the
		// console even when the job throws.
		System.setOut(new PrintStream(out, true));
		try {
			job.run();
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	/**
	 * run returns only when the scenario is done, so the returned steps already hold their
	 * responses.
	 */
	static HttpLoadStep[] run(File file) throws Exception {
		HttpLoadScenario scenario = ConfigReader.readConfig(file);
		scenario.run();
		return scenario.getStep();
	}

	@Test
	public void driverRunWritesOneRowPerThreadAndSavesPages() throws Exception {
		// The pages are removed first so that their contents below can only come from this run.
		new File("page1.html").delete();
		new File("page2.html").delete();
		Driver.main(new String[] { loadScenario("load").getPath() });

		List<String> lines = waitForLines("load", 8);
		assertEquals(8, lines.size());
		assertEquals(1, Collections.frequency(lines, "Page,URL,Param"));
		assertEquals("\"1\",\"" + ECHO + "\",\"[name=a, value=1, name=b, value=2]\"", lines.get(1));
		assertEquals("\"StatusCode\",\"ResponseTime\",\"Validation\",\"StatusCode\",\"ResponseTime\",\"Validation\"", lines.get(5));
		for (int i = 6; i < 8; i++) {
			// Response times vary, so they only need to be digits.
			assertTrue(lines.get(i), lines.get(i).matches("\"200\",\"\\d+\",\"true\",\"200\",\"\\d+\",\"true\""));
		}
		// The echo body starts with the request line, which shows the parameters sent as the query
		// string in order; the POST parameter shows up in the echoed body instead.
		assertTrue(new String(Files.readAllBytes(new File("page1.html").toPath())).startsWith("GET /echo?a=1&b=2"));
		assertTrue(new String(Files.readAllBytes(new File("page2.html").toPath())).contains("c=3"));
	}

	@Test
	public void driverRunPrintsConsoleReport() throws Exception {
		// With no method attribute the request is a GET, and the empty validate passes on the echo
		// server's 200.
		final File file = scenario("console", "numThread=\"1\"",
				"<step numRepeat=\"2\"><request url=\"" + ECHO + "\"/><validate/></step>");
		String report = printed(new Job() {
			public void run() throws Exception {
				Driver.main(new String[] { file.getPath() });
				// The wait stays inside the job so that output is still captured while the threads
				// print their report, which comes before their CSV rows.
				waitForLines("console", 6);
			}
		});
		assertTrue(report, report.contains("URL: " + ECHO));
		assertTrue(report, report.contains("StatusCode: 200"));
		assertTrue(report, report.contains("Validation: true"));
		assertTrue(report, report.contains("---------- Repeat ----------"));
	}

	static HttpLoadResponse response(int statusCode, long responseTime, boolean isValidateOk) {
		HttpLoadResponse response = new HttpLoadResponse();
		response.setStatusCode(statusCode);
		response.setResponseTime(responseTime);
		response.setIsValidateOk(isValidateOk);
		return response;
	}

	@Test
	public void csvAppendsRowsUnderOneHeaderWithHighestStatusOfRepeats() throws Exception {
		new File("rules.csv").delete();
		HttpLoadRequest request = new HttpLoadRequest();
		request.setUrl(ECHO);
		// The two responses are set by hand, so no request is ever sent.
		HttpLoadStep step = new HttpLoadStep(request, 2);
		step.setHttpLoadResponse(new HttpLoadResponse[] { response(200, 5, true), response(401, 7, false) });
		HttpLoadScenario scenario = new HttpLoadScenario();
		scenario.setName("rules");
		scenario.addStep(step);

		// Writing twice appends: 7 lines in all, with the page header only once.
		new CSVOutput().output(scenario);
		new CSVOutput().output(scenario);

		List<String> lines = Files.readAllLines(new File("rules.csv").toPath());
		assertEquals(7, lines.size());
		assertEquals(1, Collections.frequency(lines, "Page,URL,Param"));
		// The repeats 200/5/true and 401/7/false give the highest status, 401, the summed time,
		// 5+7=12, and false, since one repeat failed.
		assertEquals("\"401\",\"12\",\"false\"", lines.get(5));
		assertEquals(lines.get(5), lines.get(6));
	}

	@Test
	public void validationNeedsStatusCodeMatchesAndNoUnmatches() throws Exception {
		String request = "<request url=\"" + ECHO + "\"/>";
		// Step 1 expects 404 but gets 200; step 2 lacks "nothere"; step 3 contains its unmatch
		// "GET /echo"; step 4 passes all its checks, and its "GET /ec+ho" shows that patterns are
		// regular expressions.
		HttpLoadStep[] steps = run(scenario("validate", "numThread=\"1\"",
				"<step>" + request + "<validate statusCode=\"404\"/></step>"
				+ "<step>" + request + "<validate><match pattern=\"GET /echo\"/><match pattern=\"nothere\"/></validate></step>"
				+ "<step>" + request + "<validate><unmatch pattern=\"POST\"/><unmatch pattern=\"GET /echo\"/></validate></step>"
				+ "<step>" + request + "<validate statusCode=\"200\"><match pattern=\"GET /ec+ho\"/><unmatch pattern=\"POST\"/></validate></step>"));

		assertFalse(steps[0].getHttpLoadResponse()[0].isValidateOk());
		assertFalse(steps[1].getHttpLoadResponse()[0].isValidateOk());
		assertFalse(steps[2].getHttpLoadResponse()[0].isValidateOk());
		assertTrue(steps[3].getHttpLoadResponse()[0].isValidateOk());
	}

	@Test
	public void refusedRequestAndResponseWithoutBodyAreReported() throws Exception {
		// Port 0 takes any free port, and a length of -1 sends the 204 with no body.
		HttpServer noContent = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		noContent.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			}
		});
		noContent.start();
		new File("page1.html").delete();
		final HttpLoadScenario scenario = ConfigReader.readConfig(scenario("failed", "numThread=\"1\" isContentsSave=\"true\"",
				"<step><request url=\"http://localhost:1/\"/></step>"
				+ "<step><request url=\"http://localhost:" + noContent.getAddress().getPort() + "/\"/><validate statusCode=\"204\"/></step>"));
		scenario.addObserver(new CSVOutput());
		scenario.addObserver(new ConsoleOutput());
		String report = printed(new Job() {
			public void run() throws Exception {
				scenario.run();
			}
		});
		noContent.stop(0);

		// A failed request is reported with status 0, time 0 and a failed validation.
		assertTrue(report, report.contains("StatusCode: 0\nResponseTime: 0\nValidation: false"));
		List<String> lines = Files.readAllLines(new File("failed.csv").toPath());
		assertTrue(lines.get(6), lines.get(6).matches("\"0\",\"0\",\"false\",\"204\",\"\\d+\",\"true\""));
		// No page is saved for the failed request.
		assertFalse(new File("page1.html").exists());
	}

	@Test
	public void authenticatedStepsSendTheirAccount() throws Exception {
		// The echo server asks for basic auth under /test/, for the account guest/guest123 in
		// realm "realm".
		String url = "url=\"http://localhost/test/\"";
		HttpLoadStep[] steps = run(scenario("auth", "numThread=\"1\"",
				"<step><request " + url + "/></step>"
				+ "<step><request " + url + " userId=\"guest\" password=\"wrong\"/><validate/></step>"
				+ "<step><request " + url + " userId=\"guest\" password=\"guest123\" realm=\"realm\"/><validate/></step>"));

		// Without an account and with a wrong password the server answers 401, and an empty
		// validate fails on it; the right account with its realm gets 200.
		assertEquals(401, steps[0].getHttpLoadResponse()[0].getStatusCode());
		assertEquals(401, steps[1].getHttpLoadResponse()[0].getStatusCode());
		assertFalse(steps[1].getHttpLoadResponse()[0].isValidateOk());
		assertEquals(200, steps[2].getHttpLoadResponse()[0].getStatusCode());
		assertTrue(steps[2].getHttpLoadResponse()[0].isValidateOk());
	}

	@Test
	public void scenarioSummaryShowsWhatTheFileSays() throws Exception {
		String summary = ConfigReader.readConfig(loadScenario("summary")).toString();
		String[] expected = { "numThread = 2", "numRepeat = 2", "method = GET", "URL = " + ECHO,
				"param = [name=a, value=1, name=b, value=2]", "Status Code = 200",
				"match pattern = GET /echo", "unmatch pattern = POST", "method = POST", "param = [name=c, value=3]" };
		for (int i = 0; i < expected.length; i++) {
			assertTrue(summary, summary.contains(expected[i]));
		}
	}

	@Test
	public void testProgramProbesBasicAuth() throws Exception {
		String printed = printed(new Job() {
			public void run() throws Exception {
				// The output has to start with 200 and then the echoed request line, which shows
				// the program reached /test/ with accepted credentials.
				test.main(new String[0]);
			}
		});
		assertTrue(printed, printed.startsWith("200\nGET /test/\n"));
	}
}
