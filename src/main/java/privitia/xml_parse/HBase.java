/*
 * Turns a SAX stream of resource XML into Space, PlaceHolder, resource and Character objects, and
 * hands each finished one to the ValueRepository. startElement creates the object for a container
 * tag and fills its String fields from attributes of the same name by reflection. It also points
 * the shared cursors position, size, vectorOfValues and vectorOfStrings at the parts that nested
 * tags write into. characters appends text to whichever list vectorOfStrings names, and endElement
 * publishes the completed container. Resource tags are linked to classes and action names that
 * HBaseBehaviour put into the BehaviourRepository, so this handler expects that document to have
 * been parsed into it first.
 */
package privitia.xml_parse;

import privitia.utils.Utilities;

import java.lang.reflect.Field;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class HBase extends HandlerBase
{
protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
public static final int UNDEFINED_TYPE= 0;

	/**
	 * Receives every finished container through publishDDEVariable.
	 */
	ValueRepository repository;
	/**
	 * Read for class descriptions and action names, and written through currentResources for each
	 * resource whose class is set.
	 */
	BehaviourRepository bRepository;
	int i = 0;
	//.. For Containers ..
	boolean inSpace = false;
	boolean inResource = false;
	// true while text chunks follow one another with no tag between them
	boolean inText = false;

	Space  space;
	PlaceHolder placeHolder;
	DefaultResource  defaultResource;
	privitia.xml_parse.Character  character;
	/**
	 * Together with size, a cursor into the parts of the most recently opened Space, PlaceHolder,
	 * resource or Frame; later position and size tags write there.
	 */
	Position position;
	Size size;
	Frame frame;
	Question question;
	Page page;
	Layout layout;
	String pcdata;
	/**
	 * List that the next text content is appended to, re-pointed by Question, Answer,
	 * ListOfPlaceHolders, text, image and video tags.
	 */
	Vector vectorOfStrings;
	/**
	 * Child list of the current Animator, Questioner or Presentation, receiving its Frame,
	 * Question or Page objects.
	 */
	Vector vectorOfValues;


	/**
	 * Declared fields only, so each array lists what a class itself declares; the inherited
	 * DefaultResource fields of an Animator, Questioner or Presentation are filled by the separate
	 * DefaultResource tag.
	 */
	Field [] spaceFields;
	Field [] placeHolderFields;
	Field [] defResourceFields;
	Field [] animatorFields;
	Field [] questionerFields;
	Field [] presentationFields;
	//.add Char. Fields
	Field [] characterFields;

public HBase(ValueRepository repository, BehaviourRepository bRepository)
{
	super();
	// A lookup failure is passed to Utilities.handleException and leaves the affected array unset.
	try {
		spaceFields = Class.forName("privitia.xml_parse.Space").getDeclaredFields();

	  placeHolderFields = Class.forName("privitia.xml_parse.PlaceHolder").getDeclaredFields();
	  defResourceFields = Class.forName("privitia.xml_parse.DefaultResource").getDeclaredFields();
	  animatorFields = Class.forName("privitia.xml_parse.Animator").getDeclaredFields();
	  questionerFields = Class.forName("privitia.xml_parse.Questioner").getDeclaredFields();
	  presentationFields = Class.forName("privitia.xml_parse.Presentation").getDeclaredFields();
	  characterFields = Class.forName("privitia.xml_parse.Character").getDeclaredFields();
	} catch (ClassNotFoundException ex) {
		Utilities.handleException(ex,1);
	} catch (java.lang.SecurityException e) {
		Utilities.handleException(e,1);
	}

	this.repository = repository;
	this.bRepository = bRepository;
}

public void startElement(String qName,AttributeList atts)
{
		inText = false;
		if (qName.equals("Space")) {
		inSpace = true;
		space = new Space();
		// Each declared field whose name matches an attribute gets the attribute string, and
		// fields with no matching attribute keep their constructor values; a field that cannot
		// hold a String makes set throw IllegalArgumentException, which is handled and skipped.
		int max = spaceFields.length;
		for (int i = 0; i < max; i++) {
			Field fi = spaceFields[i];
			String value = atts.getValue(fi.getName());
			if (value != null)
				try {
					fi.set(space,value);
				} catch (IllegalArgumentException e) {
					Utilities.handleException(e, 1);
				} catch (IllegalAccessException e) {
					Utilities.handleException(e, 1);
				}

		}

		// Reads inClass, which the attribute loop has just filled, so this must stay after the
		// loop.
		space.actions = bRepository.getActionNamesForClass(space.inClass);
		// Position and size tags inside the Space write into these objects.
		position = space.position;
		size =  space.size;

	} else if (qName.equals("PlaceHolder")) {
		placeHolder = new PlaceHolder();
		int max = placeHolderFields.length;
		for (int i = 0; i < max; i++) {
			Field fi = placeHolderFields[i];
			String value = atts.getValue(fi.getName());
			if (value != null)
				try {
					fi.set(placeHolder,value);
				} catch (IllegalArgumentException e) {
					Utilities.handleException(e, 1);
				} catch (IllegalAccessException e) {
					Utilities.handleException(e, 1);
				}
		}
		position = placeHolder.position;
		size = placeHolder.size;
	} else if (qName.equals("Animator")) {
		// The Animator, Questioner and Presentation tags create the resource object that the
		// following DefaultResource tag completes, so it is kept in defaultResource.
		defaultResource = new Animator();
		int max = animatorFields.length;
		for (int i = 0; i < max; i++) {
			Field fi = animatorFields[i];
			String value = atts.getValue(fi.getName());
			if (value != null)
				try {
					fi.set(defaultResource,value);
				} catch (IllegalArgumentException e) {
					Utilities.handleException(e, 1);
				} catch (IllegalAccessException e) {
					Utilities.handleException(e, 1);
				}
		}
		// Frame tags inside the Animator append to this list.
		vectorOfValues = ((Animator)defaultResource).frames;
	} else if (qName.equals("Questioner")) {
		defaultResource = new Questioner();
		int max = questionerFields.length;
		for (int i = 0; i < max; i++) {
			Field fi = questionerFields[i];
			String value = atts.getValue(fi.getName());
			logCat.debug("HBase Field:"+fi+" value:"+value);
			if (value != null)
				try {
					fi.set(defaultResource,value);
				} catch (IllegalArgumentException e) {
					Utilities.handleException(e, 1);
				} catch (IllegalAccessException e) {
					Utilities.handleException(e, 1);
				}
		}
		vectorOfValues = ((Questioner)defaultResource).questions;
	} else if (qName.equals("Presentation")) {
		defaultResource = new Presentation();
		int max = presentationFields.length;
		for (int i = 0; i < max; i++) {
			Field fi = presentationFields[i];
			String value = atts.getValue(fi.getName());
			if (value != null)
				try {
					fi.set(defaultResource,value);
				} catch (IllegalArgumentException e) {
					Utilities.handleException(e, 1);
				} catch (IllegalAccessException e) {
					Utilities.handleException(e, 1);
				}
		}
		vectorOfValues = ((Presentation)defaultResource).pages;
	} else if (qName.equals("Character")) {
		character = new privitia.xml_parse.Character();
		int max = characterFields.length;
		for (int i = 0; i < max; i++) {
			Field fi = characterFields[i];
			String value = atts.getValue(fi.getName());
			if (value != null)
				try {
					fi.set(character,value);
				} catch (IllegalArgumentException e) {
					Utilities.handleException(e, 1);
				} catch (IllegalAccessException e) {
					Utilities.handleException(e, 1);
				}
		}
	} else if (qName.equals("DefaultResource")) {
		// The resource object must already exist from an earlier Animator, Questioner or
		// Presentation tag; this pass fills only the fields DefaultResource itself declares.
		inResource = true;

		int max = defResourceFields.length;
		for (int i = 0; i < max; i++) {
			Field fi = defResourceFields[i];
			String value = atts.getValue(fi.getName());
			if (value != null)
				try {
					fi.set(defaultResource,value);
				} catch (IllegalArgumentException e) {
					Utilities.handleException(e, 1);
				} catch (IllegalAccessException e) {
					Utilities.handleException(e, 1);
				}
		}

		System.out.println("HBase: defaultResource.inClass: " + defaultResource.inClass);
		// A class of none or null, in any letter case, leaves the resource without actions and out
		// of currentResources.
		if ( !defaultResource.inClass.equalsIgnoreCase("none") && !defaultResource.inClass.equalsIgnoreCase("null")  )
		{
			defaultResource.actions = bRepository.getActionNamesForClass(defaultResource.inClass);
			String txtNew = new String();

			// Example: description "Door (old)" with class description "Wooden door" gives "Door
			// (Wooden door)", while "Door" with a blank class description stays "Door".
			int index =  defaultResource.textDescription.indexOf("(");
			if ( index != -1 )
			{
				// Cuts at the parenthesis and drops the spaces before it: "Door (old)" keeps
				// "Door". The class description is then appended in its place.
				txtNew += defaultResource.textDescription.substring(0,index ).trim();
			}
			else
				txtNew = defaultResource.textDescription;

			// bRepository.classes is filled from ResourceClass tags by HBaseBehaviour, keyed by
			// class name.
			ResourceClass rc = (ResourceClass)bRepository.classes.get(defaultResource.inClass);
			if (rc == null) Utilities.alertError("HBase: Δεν υπάρχει αντιστοιχία στα 2 XML αρχεία", 1);

			//Adding description of ResourceClass
			if (!rc.description.trim().equals(""))
			 txtNew += " (" + rc.description + ")";
			defaultResource.textDescription = txtNew;
			// Keyed by the resource's inBehaviour value.
			bRepository.currentResources.put(defaultResource.inBehaviour,defaultResource);
		}
		position = defaultResource.position;
		size =  defaultResource.size;
	} else  if (qName.equals("position")) {
		// Writes into whichever container last set the position cursor; an attribute missing from
		// the tag is stored as null.
		position.X =  atts.getValue("X");
		position.Y =  atts.getValue("Y");
	} else  if (qName.equals("size")) {
		size.width = atts.getValue("width");
		size.height = atts.getValue("height");
	} else if (qName.equals("Frame")) {
		// A Frame points the position and size cursors at its own parts, so position and size tags
		// after it describe the frame rather than the Animator.
		frame = new Frame();
		frame.image = atts.getValue("image");
		frame.sound = atts.getValue("sound");
		frame.transition = atts.getValue("transition");
		frame.duration = atts.getValue("duration");
		position = frame.position;
		size = frame.size;
		vectorOfValues.add(frame);
	} else if (qName.equals("Question")) {
			question = new Question();
			question.text = atts.getValue("text");
			// Pointing at the answers here lets text be collected even before an Answer tag.
			vectorOfStrings = question.answers;
			vectorOfValues.add(question);
	} else if (qName.equals("Page")) {
			page = new Page();
			page.sound = atts.getValue("sound");
			// The Layout, text, image and video tags that follow fill this page's layout.
			layout = page.layout;
			vectorOfValues.add(page);
	} else if (qName.equals("Layout")) {
		layout.ID = atts.getValue("ID");
	} else if (qName.equals("ListOfPlaceHolders")) {
		// Both Space and resources carry a placeholder list, and inSpace picks which one.
		if (inSpace)
			vectorOfStrings = space.listOfPlaceHolders;
		else
			vectorOfStrings = defaultResource.listOfPlaceHolders;
	} else if (qName.equals("Actions")) {
			//With current implementation we ignore any defaut definition of Actions.
	} else if (qName.equals("Answer")) {
		vectorOfStrings = question.answers;
	} else if (qName.equals("text")) {
		vectorOfStrings = layout.texts;
	} else if (qName.equals("image")) {
		vectorOfStrings = layout.images;
	} else if (qName.equals("video")) {
		vectorOfStrings = layout.videos;
	}
}

public void endElement(String qName) throws SAXException
{
	// Ends any text run, so the next characters call starts a new list entry.
	inText = false;
	if (qName.equals("Space")) {
		inSpace = false;
		// Publishing waits for the end tag, after all nested tags have filled the object.
		publishDDEVariable(space);
	} else if (qName.equals("PlaceHolder")) {
		publishDDEVariable(placeHolder);
	} else if (qName.equals("Resource")) {
		inResource = false;
		publishDDEVariable(defaultResource);
	} else if (qName.equals("Character")) {
		publishDDEVariable(character);
	}
}

public void characters(char buf [], int offset, int len)
  throws SAXException
{
  // Each text becomes an entry in the list chosen by the last list-selecting start tag; text
  // before any such tag is skipped.
  if (vectorOfStrings == null)
  	return;
  // The parser owns buf, so the chars from offset to offset+len are copied into a new String
  // before the call returns.
  pcdata = new String();
 	for (int i = offset; i < offset+len; i++)
  	pcdata = pcdata + buf[i];

	// a chunk that follows another with no tag between continues the same text value
	if (inText && (vectorOfStrings.size() > 0) ) {
		String lastValue = (String)vectorOfStrings.remove(vectorOfStrings.size()-1);
		pcdata = lastValue + pcdata;
	}

	vectorOfStrings.addElement(pcdata);
	inText = true;
}



// #########################################################################
// ##    ErrorHandler methods
// #########################################################################

/** Warning. */
public void warning (SAXParseException ex) {
    // Warnings and recoverable errors are only printed, so parsing goes on; fatalError rethrows to
    // stop the parse.
    System.err.println("[Warning] "+getLocationString(ex)+": "+ex.getMessage());
}
/** Error. */
public void error (SAXParseException ex) {
        System.err.println("[Error] "+getLocationString(ex)+": "+ex.getMessage());
}
/** Fatal error. */
public void fatalError (SAXParseException ex) throws SAXException {
        System.err.println("[Fatal Error] "+getLocationString(ex)+": "+ex.getMessage());
        throw ex;
}

private String getLocationString(SAXParseException ex) {
    StringBuffer str = new StringBuffer();

	    String systemId = ex.getSystemId();
		int index;
        if (systemId != null) {
            if ((index = systemId.lastIndexOf('/')) > -1)
                systemId = systemId.substring(index + 1);
            str.append(systemId);
        }
        str.append(':');
        str.append(ex.getLineNumber());
        str.append(':');
        str.append(ex.getColumnNumber());

    return str.toString();

} // getLocationString(SAXParseException):String

/**
 * The single point where finished containers reach the ValueRepository.
 */
private void publishDDEVariable(Resource resource)
{
	repository.addResource(resource);
}

} //class HBase
