/*
 * Holds static lookup data and functions for UI text and relative-time phrases in five languages,
 * keyed by radio-button view ids. langIds and langCodes are parallel arrays: index i links a radio
 * id to its code. idForLanguage and languageForId map between the two and return 0 or null when
 * nothing matches. translate finds a row of translationTable through translationIndex and takes
 * the cell for the language, falling back to the key itself. formatRelativeTime builds phrases
 * such as "3 minutes ago" with a plural helper for each language.
 */
package com.fenvatro.triplex;

import java.util.HashMap;

public class Translations {

	/**
	 * This order fixes the column index in translationTable and the index in langCodes, so a new
	 * language needs an id, a code and a column at the same index.
	 */
	protected static final int langIds[] = {
			R.id.lang_en,
			R.id.lang_ru,
			R.id.lang_fr,
			R.id.lang_de,
			R.id.lang_zh,
	};

	protected static final String langCodes[] = {
			"en",
			"ru",
			"fr",
			"de",
			"zh",
	};

	
	/**
	 * Column 0 is the English text and also the lookup key; a null cell makes translate return the
	 * key.
	 */
	private static String[][] translationTable = {
			{"login",	"имя",	"Nom",	null,	"用户名"			},
			{"pass",	"пароль",	"mdp",	null,	"口令"		},
			{"track who is online",	"смотреть кто сейчас играет",	"Repérer les joueurs actuels",	"Wer ist online",	"跟踪谁在线上"	},
			{"level code",	"код уровня",	"Le niveau du code",	"Code für die Stufe",	"输入代码的水平"	},
			{"OK",	null,	null,	null,	"确定"		},
			{"cancel",	"отменить",	"annuler",	"abbrechen",	"取消"	},
			{"You successfully completed this level.",	"Вы правильно решили этот уровень.",	"Vous avez reussi ce niveau",	"Sie sind dieses Niveau gut übergegangen.",	"你已经找到了合适的解决方案。"	},
			{"review",	"смотреть",	"regarder",	"überprüfen",	"再看"	},
			{"next»",	"дальше»",	"ensuite»",	"weiter»",	"下一個»"	},
			{"Congratulations!\nYou solved all levels.",	"Поздравляю!\nВы решили все уровни.",	"Felicitations!\nVous avez reussi tous les niveaux.",	"Gratuliere!\nSie sind alle Niveaus übergegangen.",	"恭喜！\n你完成了游戏"	},
			{"«reset",	"«сначала",	"«recommencer",	"«Reset",	"«复位"	},
			{"show status bar",	"показывать строку состояния",	"Afficher la barre d'état",	"Anzeige der Statusleiste",	"显示状态条"	},
	};
	
	/**
	 * Maps each key to its whole row; if two rows had the same key, the later row would win.
	 */
	public static HashMap translationIndex = new HashMap();
	
	static {
		for (String[] item : translationTable) {
			translationIndex.put(item[0], item);
		}
	}
	
	/**
	 * Scans from the end; an unknown code, or null, returns 0, which matches no radio id.
	 */
	public static int idForLanguage(String lang) {
		int i = langCodes.length;
		while (--i >= 0) {
			if (langCodes[i].equals(lang)) {
				return langIds[i];
			}
		}
		return 0;
	}

	/**
	 * Returns null for 0 or for any id that is not in langIds.
	 */
	public static String languageForId(int id) {
		int i = langIds.length;
		while (--i >= 0) {
			if (langIds[i] == id) {
				return langCodes[i];
			}
		}
		return null;
	}

	/**
	 * Switches on the radio id; every id outside the four listed cases, including R.id.lang_en and
	 * 0, takes the English default branch.
	 */
	public static String formatRelativeTime(final int relativeValue, final TimeUnit relativeUnit, int languageId) {
		switch (languageId) {
		// English is used for any language without its own case
		default:
		{

			final String relativeUnits;

			switch (relativeUnit) {
			case MINUTES:
				relativeUnits = Translations.formatPlural(relativeValue, "minute", "minutes");
				break;
			case HOURS:
				relativeUnits = Translations.formatPlural(relativeValue, "hour", "hours");
				break;
			case DAYS:
				relativeUnits = Translations.formatPlural(relativeValue, "day", "days");
				break;
			default:
				relativeUnits = Translations.formatPlural(relativeValue, "second", "seconds");
				break;
			}
			// Example: 1 with HOURS gives "1 hour ago", and 5 with DAYS gives "5 days ago".
			return relativeUnits + " ago";

		}
		case R.id.lang_ru:
		{

			final String relativeUnits;

			switch (relativeUnit) {
			case MINUTES:
				relativeUnits = Translations.formatPluralThreeForms(relativeValue, "минуту", "минуты", "минут");
				break;
			case HOURS:
				relativeUnits = Translations.formatPluralThreeForms(relativeValue, "час", "часа", "часов");
				break;
			case DAYS:
				relativeUnits = Translations.formatPluralThreeForms(relativeValue, "день", "дня", "дней");
				break;
			default:
				relativeUnits = Translations.formatPluralThreeForms(relativeValue, "секунду", "секунды", "секунд");
				break;
			}
			// Example: 21 with MINUTES gives "21 минуту назад", and 12 gives "12 минут назад".
			return relativeUnits + " назад";

		}
		case R.id.lang_fr:
		{

			final String relativeUnits;

			switch (relativeUnit) {
			case MINUTES:
				relativeUnits = "minutes";
				break;
			case HOURS:
				relativeUnits = "heures";
				break;
			case DAYS:
				relativeUnits = "jours";
				break;
			default:
				relativeUnits = "secondes";
				break;
			}
			// The number comes before the phrase and the units stay plural: 1 with MINUTES gives
			// "1 il y a quelques minutes".
			return relativeValue + " il y a quelques " + relativeUnits;

		}
		case R.id.lang_de:
		{

			final String relativeUnits;

			switch (relativeUnit) {
			case MINUTES:
				relativeUnits = Translations.formatPluralAlt(relativeValue, "Minute", "Minuten");
				break;
			case HOURS:
				relativeUnits = Translations.formatPluralAlt(relativeValue, "Uhr", "Uhren");
				break;
			case DAYS:
				relativeUnits = Translations.formatPluralAlt(relativeValue, "Tag", "Tagen");
				break;
			default:
				relativeUnits = Translations.formatPluralAlt(relativeValue, "Sekunde", "Sekunden");
				break;
			}
			// Example: 2 with DAYS gives " vor 2 Tagen", with a leading space.
			return " vor " + relativeUnits;

		}
		case R.id.lang_zh:
		{

			final String relativeUnits;

			switch (relativeUnit) {
			case MINUTES:
				relativeUnits = " 分钟前";
				break;
			case HOURS:
				relativeUnits = " 小时前";
				break;
			case DAYS:
				relativeUnits = " 天前";
				break;
			default:
				relativeUnits = " 秒钟前";
				break;
			}
			// The number comes first and there are no plural forms: 3 with HOURS gives "3 小时前".
			return  relativeValue + relativeUnits;

		}
		}
	}

	/**
	 * Only exactly 1 takes the singular; 0 and negative numbers take the plural.
	 */
	public static String formatPlural(int quantity, String single, String plural) {
		return quantity + " " + (quantity == 1 ? single : plural);
	}
	
	/**
	 * Same rule as formatPlural; the German branch uses it.
	 */
	public static String formatPluralAlt(int quantity, String single, String plural) {
		return quantity + " " + (quantity == 1 ? single : plural);
	}

	// Russian plural: form1 for 1, form2 for 2-4, form3 otherwise (by last digit when the last two
	// are 20 or more)
	public static String formatPluralThreeForms(int quantity, String form1, String form2, String form3) {
		// Example: 112 leaves 12 (below 20), so form3 is used; 23 leaves 3, so form2 is used. A
		// negative remainder, as for -1, never equals 1 and so falls to form3.
		int quantity10 = quantity % 100 >= 20 ? quantity % 10 : quantity % 100;
		return quantity + " " + (quantity10 == 1 ? form1 : (2 <= quantity10 && quantity10 <= 4 ? form2 : form3));
	}

	/**
	 * Example: "OK" in R.id.lang_ru finds index 1, whose cell is null, so "OK" is returned. The
	 * loop stops at index 1, so an unknown language ends at column 0.
	 */
	protected static String translate(String key, int language) {
		String[] translations = (String[]) Translations.translationIndex.get(key);
		if (translations != null) {
			// falls back to column 0 (the key itself) when the language is not found
			int languageIndex = Translations.langIds.length - 1;
			while (languageIndex >= 1) {
				if (Translations.langIds[languageIndex] == language) {
					break;
				}
				languageIndex--;
			}
			// The length check covers a row with fewer cells than there are languages.
			if (translations.length > languageIndex && translations[languageIndex] != null) {
				return translations[languageIndex];
			}
		}
		// A key that has no row in the table, including null, is returned unchanged.
		return key;
	}

}
