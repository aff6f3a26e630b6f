package unnamed;

import java.math.BigInteger;

/**
 * Checks bank account numbers given as IBAN (ISO 13616), the form the registry and profile
 * screens ask for.
 */
public class AccountValidator {

    public static final BigInteger NINETY_SEVEN = BigInteger.valueOf(97);

    /**
     * Spaces are ignored and letters may be in either case. The text must be 15 to 34 characters
     * of a two-letter country code, two check digits and letters or digits, and pass the mod-97
     * check: the first four characters moved to the end, each letter turned into 10..35, and the
     * resulting number leaving 1 when divided by 97.
     */
    public static boolean isValidIban(String iban) {
        if (iban == null) {
            return false;
        }
        String compact = iban.replaceAll("\\s", "").toUpperCase();
        if (compact.length() < 15 || compact.length() > 34
                || !compact.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]+")) {
            return false;
        }
        String rearranged = compact.substring(4) + compact.substring(0, 4);
        StringBuilder digits = new StringBuilder();
        for (char c : rearranged.toCharArray()) {
            digits.append(Character.getNumericValue(c));
        }
        return new BigInteger(digits.toString()).mod(NINETY_SEVEN).intValue() == 1;
    }
}
