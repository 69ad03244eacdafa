/*
 * Describes what counts as a good response: an expected status code, 200 unless set, plus patterns
 * that must all be found in the body and patterns none of which may be. Both lists keep insertion
 * order and allow duplicates; the getters return fresh arrays, and toString lists the status and
 * every pattern, one per line.
 */
package httpload;

import java.util.Vector;

import org.apache.commons.httpclient.HttpStatus;

public class HttpLoadValidate{
	private int statusCode;
	private Vector string;
	private Vector unmatchString;

	public HttpLoadValidate(){
		statusCode = HttpStatus.SC_OK;
		string = new Vector();
		unmatchString = new Vector();
	}

	public int getStatusCode(){
		return statusCode;
	}
	public void setStatusCode(int statusCode){
		this.statusCode = statusCode;
	}

	/**
	 * An empty list yields a zero-length array, which the step treats as no requirement.
	 */
	public String[] getString(){
		String[] stringArray = new String[string.size()];
		string.toArray(stringArray);
		return stringArray;
	}

	public void addString(String pattern){
		string.add(pattern);
	}

	public String[] getUnmatchString(){
		String[] unmatchStringArray = new String[unmatchString.size()];
		unmatchString.toArray(unmatchStringArray);

		return unmatchStringArray;
	}
	public void addUnmatchString(String unmatchStr){
		unmatchString.add(unmatchStr);
	}

	public String toString(){
		StringBuffer buffer = new StringBuffer();
		String lineSep = System.getProperty("line.separator");
		buffer.append("Status Code = " + getStatusCode() + lineSep);
		String[] patterns = getString();
		for (int i=0;i<patterns.length;i++){
			buffer.append("match pattern = " + patterns[i] + lineSep);
		}
		String[] unmatchPatterns = getUnmatchString();
		for (int i=0;i<unmatchPatterns.length;i++){
			buffer.append("unmatch pattern = " + unmatchPatterns[i] + lineSep );
		}
		return buffer.toString();
	}
}
