package LorveNia;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

/**
 * A date or timestamp read in a time zone and written in that zone. Reads yyyy-MM-dd,
 * yyyy-MM-dd HH:mm:ss[.fraction] and ISO yyyy-MM-ddTHH:mm:ss[.fraction][Z|+hh:mm].
 */
public class DateFormatter {
	private static final DateTimeFormatter INPUT = new DateTimeFormatterBuilder()
		.append(DateTimeFormatter.ISO_LOCAL_DATE).optionalStart().appendLiteral('T')
		.append(DateTimeFormatter.ISO_LOCAL_TIME).optionalStart().appendOffsetId().toFormatter();

	private ZonedDateTime value;

	private DateFormatter(ZonedDateTime value) {
		this.value = value;
	}

	/**
	 * Reads the value; one without an offset is in the given zone (UTC when null or empty).
	 *
	 * @throws QueryException when the value or the zone can't be read
	 */
	public static DateFormatter parse(String value, String timeZone) throws QueryException {
		try {
			ZoneId zone = StringUtils.isNullOrEmpty(timeZone) ? ZoneOffset.UTC : ZoneId.of(timeZone);
			TemporalAccessor parsed = INPUT.parseBest(value.trim().replace(' ', 'T'),
				ZonedDateTime::from, LocalDateTime::from, LocalDate::from);
			if (parsed instanceof ZonedDateTime) {
				return new DateFormatter(((ZonedDateTime) parsed).withZoneSameInstant(zone));
			} else if (parsed instanceof LocalDateTime) {
				return new DateFormatter(((LocalDateTime) parsed).atZone(zone));
			}
			return new DateFormatter(((LocalDate) parsed).atStartOfDay(zone));
		} catch (RuntimeException ex) {
			throw new QueryException("The value [" + value + "] is not a date or timestamp.");
		}
	}

	/**
	 * Writes the value. A run of f is that many fraction digits and Z the offset as +hhmm; the
	 * other letters are as in java.time patterns.
	 */
	public String format(String pattern) {
		return DateTimeFormatter.ofPattern(pattern.replace('f', 'S'), Locale.ROOT).format(this.value);
	}
}
