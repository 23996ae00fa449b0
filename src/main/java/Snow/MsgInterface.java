package Snow;

/**
 * The mail message filter as the image object calls it.
 */
public interface MsgInterface
{
	int setRenderPreference(int preference);
}
