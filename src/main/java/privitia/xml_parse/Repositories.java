/*
 * Pairs a value repository and a behaviour repository in one serializable holder. Both are fixed
 * at construction, and each getter returns the exact instance that was passed in, including null.
 */
package privitia.xml_parse;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * 
 * Container class for the two basic repositories.
 * 
 */
 
public class Repositories implements Serializable 
{
	protected static Logger logCat = Logger.getLogger("privitia.xml_parse");
	
	private ValueRepository valueRepository; 
	private BehaviourRepository behaviourRepository; 
	
	public Repositories( ValueRepository valueRepository, BehaviourRepository behaviourRepository)
	{ 	
		this.valueRepository = valueRepository;
		this.behaviourRepository = behaviourRepository;
	}
	
	public ValueRepository getValueRepository()
	{
		return valueRepository;
	}
	
	public BehaviourRepository getBehaviourRepository()
	{	
		return behaviourRepository;
	}
}
