package Snow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies of serializable objects, made by writing the object out and reading it back.
 */
class ObjectCloner
{
	private ObjectCloner()
	{
	}

	static Object deepCopy(Object source) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(source);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		try
		{
			return in.readObject();
		}
		finally
		{
			in.close();
		}
	}
}
