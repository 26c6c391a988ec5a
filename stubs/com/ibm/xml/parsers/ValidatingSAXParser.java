/*
 * Stand-in for IBM's XML4J com.ibm.xml.parsers.ValidatingSAXParser, which TheParser and
 * TheParser2 load by name: a SAX 1 parser that validates against the document's DTD. The work is
 * handed to the JDK's own validating parser.
 */
package com.ibm.xml.parsers;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

public class ValidatingSAXParser extends XMLReaderAdapter {

  public ValidatingSAXParser() throws SAXException {
    super(validatingReader());
  }

  private static XMLReader validatingReader() throws SAXException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setValidating(true);
    try {
      return factory.newSAXParser().getXMLReader();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }
}
