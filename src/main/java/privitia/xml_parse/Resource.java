package privitia.xml_parse;

import privitia.utils.Constants;

import java.io.Serializable;

/**
* All Resource (aka State) class instances must know their unique identifier(ID)
* and how to produce an XML serialization in a given indent
**/
public interface Resource extends Constants, XML_Element, Serializable 
{
  /** returns the resource's identifier **/
  public String getID();

  /** returns the resource attribute values in a DDE enabled string **/
  public String getDDEValue(String attrName); 
}
