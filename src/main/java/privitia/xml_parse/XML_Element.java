package privitia.xml_parse;

import java.io.Serializable;

/**
 * interface for classes with the possibility to convert themselves
 * to XML strings
 */
public interface XML_Element extends Serializable {

  /**
   * representation of the object as an XML string
   */
  public String toXMLString(String level);
}
