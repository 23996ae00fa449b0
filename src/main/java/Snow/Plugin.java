package Snow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Calls a static method of an optional class of this package by name, so the caller does not
 * depend on that class being present.
 */
class Plugin
{
	private Plugin()
	{
	}

	/**
	 * Calls Snow.className.methodName with the arguments in args and returns its int (or Integer)
	 * result: -24 when the class or method is absent, -38 when the call fails.
	 */
	static int invoke(String className, String methodName, Vector args)
	{
		try
		{
			Object result = invoke(className, methodName, args, Integer.class);
			return (result == null) ? 0 : ((Number) result).intValue();
		}
		catch (ClassNotFoundException e)
		{
			return -24;
		}
		catch (NoSuchMethodException e)
		{
			return -24;
		}
		catch (Throwable t)
		{
			return -38;
		}
	}

	/**
	 * Calls Snow.className.methodName with the arguments in args and returns its result, which must
	 * be of type returnType.
	 */
	static Object invoke(String className, String methodName, Vector args, Class returnType)
			throws Exception
	{
		Class cls = Class.forName("Snow." + className);
		Object[] params = (args == null) ? new Object[0] : args.toArray();
		Method[] methods = cls.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Method m = methods[i];
			if (!m.getName().equals(methodName) || !Modifier.isStatic(m.getModifiers())
					|| !fits(m.getParameterTypes(), params))
				continue;
			m.setAccessible(true);
			Object result;
			try
			{
				result = m.invoke(null, params);
			}
			catch (InvocationTargetException e)
			{
				Throwable cause = e.getCause();
				if (cause instanceof Exception)
					throw (Exception) cause;
				throw e;
			}
			if (result != null && !returnType.isInstance(result))
				throw new ClassCastException(result.getClass().getName());
			return result;
		}
		throw new NoSuchMethodException(className + "." + methodName);
	}

	private static boolean fits(Class[] types, Object[] params)
	{
		if (types.length != params.length)
			return false;
		for (int i = 0; i < types.length; i++)
		{
			Class t = types[i];
			Object p = params[i];
			if (t.isPrimitive())
			{
				if (p == null)
					return false;
				if (t == Integer.TYPE && !(p instanceof Integer)) return false;
				if (t == Short.TYPE && !(p instanceof Short)) return false;
				if (t == Byte.TYPE && !(p instanceof Byte)) return false;
				if (t == Long.TYPE && !(p instanceof Long)) return false;
				if (t == Boolean.TYPE && !(p instanceof Boolean)) return false;
				if (t == Double.TYPE && !(p instanceof Double)) return false;
				if (t == Float.TYPE && !(p instanceof Float)) return false;
				if (t == Character.TYPE && !(p instanceof Character)) return false;
			}
			else if (p != null && !t.isInstance(p))
				return false;
		}
		return true;
	}
}
