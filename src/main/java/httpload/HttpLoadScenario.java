/*
 * Holds an ordered list of steps and, when run as a Runnable, executes them in sequence on one
 * HttpClient, so later steps in a run reuse that client's state, such as credentials set by
 * earlier ones. After the last step, observers are notified once with no argument and can read
 * each step's stored responses through getStep. The thread count is only carried here for the
 * caller, and clone copies the step list and thread count while sharing the step objects
 * themselves.
 */
package httpload;

import java.util.Observable;
import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;

public class HttpLoadScenario extends Observable implements Runnable,Cloneable{
	private String name;
	/**
	 * Elements are cast to HttpLoadStep on use, so anything else added through setStep fails with
	 * a ClassCastException in run or getStep.
	 */
	private Vector step;
	private int numThread;
	private boolean isContentsSave;

	public HttpLoadScenario(){
		step = new Vector();
	}

	public void run(){
		// Observable skips notifyObservers unless setChanged was called first, so this flag must
		// be set before the notification at the end.
		setChanged();
		int i;

		HttpClient httpClient = new HttpClient();
		for (i=0;i<step.size();i++){
			HttpLoadStep anStep = (HttpLoadStep)step.get(i);
			anStep.execute(httpClient);
		}

		notifyObservers();
		clearChanged();
	}

	/**
	 * Returns a new array, so callers can't add or remove steps through it, though the step
	 * objects are the same ones.
	 */
	public HttpLoadStep[] getStep(){
		HttpLoadStep[] result = new HttpLoadStep[step.size()];
		step.toArray(result);
		return result;
	}

	public void setStep(Vector step){
		this.step = step;
	}

	public void addStep(HttpLoadStep step){
		this.step.add(step);
	}

	public String toString () {
		StringBuffer buffer = new StringBuffer();
		String lineSep = System.getProperty("line.separator");

		buffer.append("numThread = " + getNumThread() + lineSep);
		HttpLoadStep[] step = getStep();
		for ( int i = 0; i < step.length; i++ ) {

			buffer.append("numRepeat = " + step[i].getNumRepeat() + lineSep);
			buffer.append("method = " + step[i].getHttpLoadRequest().getMethod() + lineSep );
			buffer.append("URL = " + step[i].getHttpLoadRequest().getUrl() + lineSep );
			buffer.append("param = " + step[i].getHttpLoadRequest().getParam() + lineSep );
			buffer.append("Validate = " + step[i].getHttpLoadValidate() + lineSep );
		}
		return buffer.toString();
	}

	public Object clone(){
		HttpLoadScenario copyObject = new HttpLoadScenario();
		copyObject.setStep((Vector)step.clone());
		copyObject.setNumThread(numThread);

		return copyObject;
	}

	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name = name;
	}

	public int getNumThread(){
		return numThread;
	}

	public void setNumThread(int numThread){
		this.numThread = numThread;
	}

	public boolean isContentsSave(){
		return isContentsSave;
	}
	public void setIsContentsSave(boolean isContentsSave){
		this.isContentsSave = isContentsSave;
	}
}
