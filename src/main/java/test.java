/*
 * Sends one authenticated GET to a local test path with fixed credentials for a named realm and
 * prints the status code and body.
 */
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;

public class test {
	public static void main(String argv[]) throws Exception{
		HttpClient httpClient = new HttpClient();
		httpClient.getState().setCredentials("realm", "localhost", new UsernamePasswordCredentials("guest","guest123"));
		GetMethod method = new GetMethod("http://localhost/test/");
		method.setDoAuthentication( true );
		int returnCode = httpClient.executeMethod(method);
		System.out.println(returnCode + "\n" + method.getResponseBodyAsString());
		// Frees the connection once the body has been read.
		method.releaseConnection();
	}
}
