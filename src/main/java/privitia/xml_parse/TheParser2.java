package privitia.xml_parse;

import privitia.utils.Utilities;

import org.apache.log4j.Logger;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * Parses an XML document with a validating SAX parser, handing the content
 * to an HBaseBehaviour handler that fills the given behaviour repository.
 *
 */
public class TheParser2
{
    protected static Logger logCat = Logger.getLogger("privitia.xml_parse"); 
	
  private static final String _stringParserClass = "com.ibm.xml.parsers.ValidatingSAXParser";

	public TheParser2(String uri, BehaviourRepository repository)
	{
		try
		{
			// The parser class is loaded by name at run time; if it cannot be loaded,
			// handleException receives the error and the repository stays unfilled.
			Parser parser = ParserFactory.makeParser(_stringParserClass);
			HBaseBehaviour handler = new HBaseBehaviour(repository);
			parser.setDocumentHandler(handler);
			// The same handler takes validation errors, so any error handling lives in
			// HBaseBehaviour.
			parser.setErrorHandler(handler);
			parser.parse(uri);
			
		}
		catch(Exception e)		
		{
			Utilities.handleException(e);
		};
	};
}
