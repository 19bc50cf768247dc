/**
 * Reads one bit by position, so the bit-grid painter can draw any address type.
 */
interface iAddress
{
	boolean getBitAt(int pos);
}
