package unnamed;

import androidx.core.util.ObjectsCompat;

public class Pair<F, S>
{

	public final F first;
	public final S second;


	public Pair( F first, S second )
	{
		this.first = first;
		this.second = second;
	}


	/**
	 * Checks the two objects for equality by delegating to their respective
	 * {@link Object#equals(Object)} methods.
	 *
	 * @param o the {@link Pair} to which this one is to be checked for equality
	 * @return true if the underlying objects of the Pair are both considered
	 * equals
	 */
	@Override
	public boolean equals( Object o )
	{
		// Type arguments are erased, so a Pair of any types can compare equal.
		if(!(o instanceof Pair))
			return false;
		Pair y = (Pair) o;
		return ObjectsCompat.equals(y.first, first) && ObjectsCompat.equals(y.second, second);
	}


	@Override
	public String toString()
	{
		return "Pair{" + first + " " + second + "}";
	}


	@Override
	public int hashCode()
	{
		int hashCode = first == null ? 0 : first.hashCode();

		// XOR ignores order: Pair(a, b) and Pair(b, a) share a hash, and Pair(x, x) hashes to 0.
		return hashCode ^ (second == null ? 0 : second.hashCode());
	}


}
