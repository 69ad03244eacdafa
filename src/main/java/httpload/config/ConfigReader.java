package httpload.config;

import httpload.HttpLoadScenario;

import java.io.File;
import java.io.IOException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class ConfigReader{
	static Class scenarioClass;
	static Class stepClass;
	static Class requestClass;
	static Class validateClass;

	public static HttpLoadScenario readConfig( File file ) throws IOException, SAXException{
		Digester d = new Digester();
		d.setValidating(false);

		// parse scenario
		d.addObjectCreate("scenario", scenarioClass == null? (scenarioClass = loadClass("httpload.HttpLoadScenario")):scenarioClass);
		d.addSetProperties("scenario");

		// parse step
		d.addObjectCreate("scenario/step",stepClass == null ? (stepClass = loadClass("httpload.HttpLoadStep")):stepClass);
		d.addSetProperties("scenario/step");
		d.addSetNext("scenario/step","addStep");

		// parse request
		d.addObjectCreate("scenario/step/request",requestClass == null ? ( requestClass = loadClass("httpload.HttpLoadRequest")):requestClass);
		d.addSetProperties("scenario/step/request");
		d.addSetNext("scenario/step/request","setHttpLoadRequest");
		d.addCallMethod("scenario/step/request/params/param","addParam",2);
		d.addCallParam("scenario/step/request/params/param",0,"name");
		d.addCallParam("scenario/step/request/params/param",1,"value");

		// parse validate
		d.addObjectCreate("scenario/step/validate",validateClass == null ? (validateClass = loadClass("httpload.HttpLoadValidate")):validateClass);
		d.addSetProperties("scenario/step/validate");
		d.addCallMethod("scenario/step/validate/match","addString",1);
		d.addCallParam("scenario/step/validate/match",0,"pattern");
		d.addCallMethod("scenario/step/validate/unmatch","addUnmatchString",1);
		d.addCallParam("scenario/step/validate/unmatch",0,"pattern");
		d.addSetNext("scenario/step/validate","setHttpLoadValidate");

		HttpLoadScenario scenario = (HttpLoadScenario)d.parse(file);
		return scenario;
	}

	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException ex){
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
