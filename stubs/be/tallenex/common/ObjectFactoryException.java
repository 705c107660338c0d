/*
 * Stand-in for the maker's ObjectFactory library, which no registry serves: it holds only what
 * this project calls.
 */
package be.tallenex.common;

/**
 * Failure to create an object through ObjectFactory.
 */
public class ObjectFactoryException extends Exception {

	public ObjectFactoryException(Throwable cause) {
		super(cause);
	}

}
