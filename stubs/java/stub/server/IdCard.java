/*
 * Stand-in for the SDK's backend: checks an 18-character mainland ID number (format, birth date,
 * check digit) and reads the birth date from it.
 */
package stub.server;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

final class IdCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";
    private static final DateTimeFormatter BIRTH =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private IdCard() {
    }

    /** Birth date of a valid ID number, or null when the number is not valid on the given day. */
    static LocalDate birthDate(String id, LocalDate today) {
        if (id == null || !id.matches("[1-9]\\d{16}[\\dXx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != CHECK.charAt(sum % 11)) {
            return null;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), BIRTH);
        } catch (DateTimeParseException e) {
            return null;
        }
        if (birth.getYear() < 1900 || birth.isAfter(today)) {
            return null;
        }
        return birth;
    }

    static int age(LocalDate birth, LocalDate today) {
        return Period.between(birth, today).getYears();
    }
}
