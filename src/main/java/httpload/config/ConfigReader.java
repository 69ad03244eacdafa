/*
 * Builds a scenario from an XML file with Commons Digester: each scenario, step, request and
 * validate element creates an object, its attributes set the same-named bean properties, and each
 * child object is handed to its parent when the element ends. Param elements call addParam with
 * their name and value attributes, while match and unmatch elements add their pattern attribute.
 */
package httpload.config;

import httpload.HttpLoadRequest;
import httpload.HttpLoadScenario;
import httpload.HttpLoadStep;
import httpload.HttpLoadValidate;

import java.io.File;
import java.io.IOException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class ConfigReader{
	public static HttpLoadScenario readConfig( File file ) throws IOException, SAXException{
		Digester d = new Digester();
		// The XML isn't checked against any DTD or schema.
		d.setValidating(false);

		// parse scenario
		d.addObjectCreate("scenario", HttpLoadScenario.class);
		d.addSetProperties("scenario");

		// parse step
		d.addObjectCreate("scenario/step",HttpLoadStep.class);
		d.addSetProperties("scenario/step");
		d.addSetNext("scenario/step","addStep");

		// parse request
		d.addObjectCreate("scenario/step/request",HttpLoadRequest.class);
		d.addSetProperties("scenario/step/request");
		d.addSetNext("scenario/step/request","setHttpLoadRequest");
		d.addCallMethod("scenario/step/request/params/param","addParam",2);
		d.addCallParam("scenario/step/request/params/param",0,"name");
		d.addCallParam("scenario/step/request/params/param",1,"value");

		// parse validate
		d.addObjectCreate("scenario/step/validate",HttpLoadValidate.class);
		d.addSetProperties("scenario/step/validate");
		d.addCallMethod("scenario/step/validate/match","addString",1);
		d.addCallParam("scenario/step/validate/match",0,"pattern");
		d.addCallMethod("scenario/step/validate/unmatch","addUnmatchString",1);
		d.addCallParam("scenario/step/validate/unmatch",0,"pattern");
		d.addSetNext("scenario/step/validate","setHttpLoadValidate");

		// The object created for the root scenario element is what parse returns.
		HttpLoadScenario scenario = (HttpLoadScenario)d.parse(file);
		return scenario;
	}
}
