package Snow;

class Token 
{
	short tokenA;
	short tokenB;
	int tokenC;

	/**
	 * @return the 12-bit code above the low 4 bits of tokenA
	 */
	public short getCode12() 
	{
		return (short) (this.tokenA >> 4 & 0xfff);
	}
}
