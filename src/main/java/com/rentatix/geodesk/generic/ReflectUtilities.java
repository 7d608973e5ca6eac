package com.rentatix.geodesk.generic;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ReflectUtilities
{
    private static final Logger LOGGER = Logger.getLogger(ReflectUtilities.class);

    /**
     * @return true if the class has a public constructor without parameters
     */
    public static boolean checkDefaultConstructor(Class objectClass)
    {
        // Only public constructors are counted.
        Constructor[] constructors = objectClass.getConstructors();
        boolean status = false;
        for (int i = 0; i < constructors.length; i++)
        {
            Constructor constructor = constructors[i];
            int nbParameters = constructor.getParameterTypes().length;
            if (nbParameters == 0)
            {
                status = true;
                break;
            }
        }
        return status;
    }

    public static boolean checkDefaultConstructor(Object object)
    {
        return checkDefaultConstructor(object.getClass());
    }


    /**
     * Invokes a public method by reflection; errors are logged and null is returned.
     */
    public static Object invoke(Object o, String methodName, Class[] argsClasses, Object[] args)
    {
        try
        {
            // Finds only public methods, inherited ones included, whose parameter types equal
            // argsClasses exactly.
            Method method = o.getClass().getMethod(methodName, argsClasses);
            return method.invoke(o, args);
        }
        catch (Exception e)
        {
        	// Logs the exception thrown by the called method itself, not its reflective wrapper.
        	if (e instanceof InvocationTargetException){
        		LOGGER.error("Cannot invoke the method " + methodName + " in the class " + o.getClass(), e.getCause());
        	}else{
        		LOGGER.error("Cannot invoke the method " + methodName + " in the class " + o.getClass(), e );
        	}
            
        }
        // null both on failure and for void methods, so callers cannot tell them apart.
        return null;
    }


	/**
	 * Initialise la valeur d'une variable par reflexion.
	 * <p>
	 * Utilisation : ReflectUtilities.invokeSetAccessor(this, "AttributName", value) 
	 *
	 * @param   o              le bean contenant l'attribut a initialiser
	 * @param   attributeName  le nom de la variable a initialiser (sans le "set")
	 * @param   value          la valeur de l'attribut a initialiser
	 *
	 * @return  null
	 *
	 */
	public static Object invokeSetAccessor(Object o, String attributeName, Object value) {

		// getMethods order is unspecified, so with overloaded setters any one may be chosen.
		Method[] methods = o.getClass().getMethods();

		for (int i = 0; i < methods.length; i++) {

			Method method = methods[i];

			// Recuperer la premiere methode nommee "set" + attributeName (sans tenir compte de la casse)
			if (method.getName().compareToIgnoreCase("set" + attributeName) == 0) { 
				
				Class[] parameterClass = method.getParameterTypes();

				Object[] values = {value};
				Class[] parameterclasses = {parameterClass[0]};

				try {
					// The value is passed through getParameter for the setter's first parameter
					// type.
					method.invoke(o,getParameters(values, parameterclasses));
				}
				catch (Exception e) {
					LOGGER.error("Cannot invoke the class " + o.getClass(), e );
				}

				break;
			}
		}
		// Always returns null.
		return null;
	}

	/**
	 * Retour la valeur d'une variable par reflexion.
	 * <p>
	 * Utilisation : ReflectUtilities.invokeGetAccessor(this, "AttributName") 
	 *
	 * @param   o              le bean contenant l'attribut a retourner
	 * @param   attributeName  le nom de la variable a retourner (sans le "get")
	 *
	 * @return  la "value" de l'attribut
	 *
	 */
	public static Object invokeGetAccessor(Object o, Object attributeName) {

		Method[] methods = o.getClass().getMethods();
		Object result = null;
		
		for (int i = 0; i < methods.length; i++) {

			Method method = methods[i];

			// Recuperer la premiere methode nommee "get" + attributeName (sans tenir compte de la casse)
			if (method.getName().compareToIgnoreCase("get" + attributeName) == 0) { 
				
				try {
					// Called without arguments; a matching method that takes parameters fails, is
					// logged and gives null.
					result = (method.invoke(o, (Object[])null));
				}
				catch (Exception e) {
					LOGGER.error("Cannot invoke the class " + o.getClass(), e );
				}

				break;
			}
		}
		// null when no getter matches or the call fails.
		return result;
	}	
	
	    /**
	     * @return the names of the getters of the object, without the "get" prefix
	     */
	    public static ArrayList getAttributes(Object o)
	    {
	        Method[] methods = o.getClass().getMethods();
	        ArrayList attributes = new ArrayList();
	        for (int i = 0; i < methods.length; i++)
	        {
	            Method method = methods[i];
	            // Example: getName gives "Name" and getClass gives "Class"; a method named just
	            // "get" is skipped.
	            if (method.getName().startsWith("get") && method.getName().length() > 3)
	            {
	            	attributes.add(method.getName().substring(3, method.getName().length()));
	            }
	        }
	        return attributes;
	    }		

	    /**
	     * @return true if a public method with this name exists, ignoring case
	     */
	    public static boolean methodExist(Object o, String methodName)
	    {
	        boolean status = false;
	        Method[] methods = o.getClass().getMethods();
	        for (int i = 0; i < methods.length; i++)
	        {
	            Method method = methods[i];
	            // Case-insensitive and independent of parameters: "GETNAME" matches getName.
	            if (method.getName().compareToIgnoreCase(methodName) == 0)
	            {
	                status = true;
	                break;
	            }
	        }
	        return status;
	    }		
	    
	/**
	* Retourne les parametres sous forme d'un tableau d'objet pour les methodes
	* et le constructeur.
	*
	* @param               values
	* @param               parameterclasses
	* @return              Object[]
	*/
	private static Object[] getParameters(Object[] values, Class[] parameterclasses) {

		// parameterclasses must be at least as long as values.
		Object[] parameters = new Object[values.length];

		for (int i=0; i<values.length; i++) {
			
			parameters[i] = getParameter(values[i], parameterclasses[i]);
		}

		return parameters;
    }
	
	/**
	 * Retourne une valeur de valeur typee.
	 */
	private static Object getParameter(Object value, Class parameterClass) {

		// String and other types get the value unchanged; int, float, double and boolean get
		// the wrapper parsed from String.valueOf(value).
		if ( parameterClass.equals( java.lang.String.class))
			return value;
		else if ( parameterClass.equals( int.class))
			return(Integer.valueOf(String.valueOf(value)));	
		else if ( parameterClass.equals( float.class))
			return(Float.valueOf(String.valueOf(value)));	
		else if ( parameterClass.equals( double.class))
			return(Double.valueOf(String.valueOf(value)));	
		else if ( parameterClass.equals( boolean.class))
			return(Boolean.valueOf(String.valueOf(value)));	
		else
			return(value);
	}
	
	/**
	 * Estime la taille en octets d'un objet.<br><br>
	 * 
	 * Pour une Array de primitives, la taille est le nombre d'elements fois la taille
	 * de la primitive. Pour une Array d'objets, 4 octets sont comptes par reference,
	 * et les Array imbriquees sont parcourues en recursif.<br><br>
	 * 
	 * Pour une instance, la taille est la somme des tailles des champs non statiques
	 * de la classe, de ses superclasses et de ses interfaces (4 octets par reference).
	**/

	public static int sizeof(Object obj) { 

		// Shallow estimate: no object header, and referenced objects are not followed, except
		// nested arrays.
		if(obj ==null) return 0;
		Class c = obj.getClass();
		int size=0;

		if(c.isArray()) {
			size=size_arr(obj,c);
		}
		else {
			// Instances are sized from their class alone; field values are never read.
			size=size_inst(c);
		}
		return size;
	}

	// Retourne la taille d'une Array
	private static int size_arr(Object obj, Class c) {

		// Example: int[10] gives 40; Object[3] holding one int[2] gives 3*4 + 8 = 20.
		Class ct = c.getComponentType();
		int len = Array.getLength(obj);

		// Array de donnees primitives : taille x nombre
		if (ct.isPrimitive()) return( len*size_prim(ct) );

		// ajoute 4 octets par case pour la reference et recurse
		// size_arr si l'element est lui-meme une Array

		int sz=0;
		for(int i=0; i<len; i++) {

			// Each slot counts 4 bytes even when it is null.
			sz += 4;  
			Object obj2 = Array.get(obj, i);
			if(obj2 != null) {
				Class c2=obj2.getClass();
				// Only nested arrays are followed; any other element counts as its reference
				// alone.
				if( c2.isArray()) sz += size_arr(obj2, c2);
			}
		}
		return(sz);
	}

	// Retourne la taille de l'objet parcours la classe et les superclasses
	private static int size_inst(Class c) {

		Field[] flds = c.getDeclaredFields();
		int sz=0;
		// ignore les champs 'static' (modifier 8), qui ne font pas partie
		// de l'instance, sauf pour les interfaces
		for(int i=0; i<flds.length; i++) {
			Field f = flds[i];
			// Modifier 8 is STATIC. Interface fields are all static, so the interface branch
			// counts constants too.
			if (c.isInterface() || (f.getModifiers() &8) == 0) {
				sz += size_prim(f.getType());
			}
		}
		// recure jusqu a la derniere superclasse
		if (c.getSuperclass() != null) sz+=size_inst(c.getSuperclass());

		// recure sur les interfaces de la classe
		Class[] cv= c.getInterfaces();
		// An interface reached along several paths is counted once per path.
		for(int i=0; i<cv.length; i++) sz += size_inst(cv[i]);
		return(sz);
	}

	// Retourne la taille d'un type primitif, 4 octets pour une reference
	private static int size_prim(Class t) {

		// Every non-primitive type counts 4 bytes, whatever the JVM really uses.
		if( t== Boolean.TYPE) return 1;
		else if( t== Byte.TYPE) return 1;
		else if( t== Character.TYPE) return 2;
		else if( t== Short.TYPE) return 2;
		else if( t== Integer.TYPE) return 4;
		else if( t== Long.TYPE) return 8;
		else if( t== Float.TYPE) return 4;
		else if( t== Double.TYPE) return 8;
		else if( t== Void.TYPE) return 0;
		// default = taille d'une reference
		else return 4;
	}
    
}
