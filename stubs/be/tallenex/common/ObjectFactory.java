/*
 * Stand-in for the maker's ObjectFactory library, which no registry serves: it holds only what
 * this project calls.
 */
package be.tallenex.common;

/**
 * Creates objects by class name through reflection.
 */
public class ObjectFactory {

	/**
	 * Create an object of the named class through its constructor with the given parameter types.
	 * 
	 * @param className the fully qualified class name.
	 * @param types the constructor's parameter types.
	 * @param args the constructor's arguments, one per type.
	 * @return the new object.
	 * 
	 * @throws ObjectFactoryException if the class or constructor is missing or the constructor
	 * 									fails.
	 */
	public static Object createObject(String className, Class[] types, Object[] args)
		throws ObjectFactoryException {
		
		try {
			return Class.forName(className).getConstructor(types).newInstance(args);
		} catch (Exception e) {
			throw new ObjectFactoryException(e);
		}
	}

}
