/*
 * Holds six Settings objects, all created in the constructor so no slot starts null.
 */
package Snow;

class PoolHolder
{
    Settings[] slots;

    public PoolHolder()
    {
        slots = new Settings[6];
        for (int i = 0; i < 6; i++)
        {
            slots[i] = new Settings();
        }
    }
}
