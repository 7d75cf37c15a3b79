/*
 * Lets the user pick a language and then a country for it, and keeps the pending choice in the
 * locale field until OK is pressed. Language names and codes come from the comma-separated
 * "lang_entries" and "lang_values" messages, paired by position. Country codes come from the
 * space-separated "locales" message, filtered by language. Picking a language rebuilds the country
 * popup, selects its first country and switches Messages to the new language so the title is read
 * again in it. Picking a country changes only the country part. OK passes the locale to the main
 * dialog's changeLocale; Cancel just closes.
 */
package com.lorlevio.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class LanguageDialog extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Pending selection: it starts as the locale passed in, is replaced on every language or
	 * country pick, and reaches the main dialog only through OK.
	 */
	private Locale locale;
	private MainDialog mainDialog;
    private JButton cancelButton;
    private JButton okButton;
    private JButton languageButton;
    private JButton countryButton;
    private JScrollPopupMenu languagePopup;
    private JScrollPopupMenu countryPopup;
    
    /**
     * Maps a lowercased language code to its lowercased display name, e.g. values "en,de" with
     * entries "English,Deutsch" give "en" to "english".
     */
    private Hashtable<String,String> avail_languages = null;
    /**
     * Kept in the case given by the message, and parallel to raw_lang_entries: index i of one
     * belongs to index i of the other, which getLanguageID relies on.
     */
    private String[] raw_lang_values = null;
    private String[] raw_lang_entries = null;

	public LanguageDialog(MainDialog mainDialog, Locale locale) {
		this.mainDialog = mainDialog;
		this.locale = locale;
		
		languageButton = new JButton();
		countryButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();
		
		String raw_language_text = Messages.getString("lang_entries");
		String raw_language_values = Messages.getString("lang_values");
		
		avail_languages = new Hashtable<String,String>();
		raw_lang_entries = raw_language_text.split(",");
		raw_lang_values = raw_language_values.split(",");
		
		for (int i = 0; i < raw_lang_entries.length; i++) {
			// Pairs stop at the shorter list, so with three entries and two values the third entry
			// gets no map entry.
			if (i < raw_lang_entries.length && i < raw_lang_values.length) {
				// Both sides are lowercased so that lookups with
				// locale.getLanguage().toLowerCase() match however the messages are cased.
				avail_languages.put(raw_lang_values[i].toLowerCase(), raw_lang_entries[i].toLowerCase());
			}
		}
			
		// The button shows the display name of the current language; a code missing from
		// lang_values makes the lookup return null.
		languageButton.setText(avail_languages.get(locale.getLanguage().toLowerCase()));
		languageButton.addActionListener(new LanguageDialog_Language_ActionListener(this));
		languagePopup = new JScrollPopupMenu();

		// One checkbox item per language code; its name and text are the display name, which
		// onLanguageChange maps back to a code through getLanguageID.
		for (String lang_value : raw_lang_values) {
			JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
			menuItem.setName(avail_languages.get(lang_value));
			menuItem.setText(avail_languages.get(lang_value));
			// Only the item for the current language starts checked.
			if (lang_value.equalsIgnoreCase(locale.getLanguage().toLowerCase())) {
				menuItem.setSelected(true);
			}
			menuItem.addActionListener(new LanguageDialog_LanguageItem_ActionListener(this));
			languagePopup.add(menuItem);
		}
		
		// The flag icon path comes from the lowercased country, e.g. country "GB" gives
		// "/images/gb.png". A country without a flag leaves the button without an icon.
		URL flag = UI.class.getResource("/images/" + locale.getCountry().toLowerCase(Messages.getLocale()) + ".png");
		if (flag != null)
			countryButton.setIcon(new ImageIcon(flag));
		
		countryButton.addActionListener(new LanguageDialog_Country_ActionListener(this));
		countryPopup = new JScrollPopupMenu();
		
		// The country popup at first lists only the countries paired with the current language.
		String[] country_entries = this.getRelevantCountryIDs(locale.getLanguage().toLowerCase());
		
		for (String country_entry : country_entries) {
			JMenuItem menuItem = new JMenuItem();
			// The item shows just a flag; its name carries the country code that onCountryChange
			// reads back.
			menuItem.setName(country_entry);
			menuItem.setIcon(new ImageIcon(UI.class.getResource("/images/" + country_entry.toLowerCase(Messages.getLocale()) + ".png")));
			menuItem.addActionListener(new LanguageDialog_CountryItem_ActionListener(this));
			countryPopup.add(menuItem);
		}
		
		// Holds the language and country buttons side by side; the Cancel and OK buttons go in a
		// second panel below.
		JPanel popupPanel = new JPanel(new FlowLayout());
		
		popupPanel.add(languageButton);
		popupPanel.add(countryButton);
		
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		
	    // Cancel and OK show images only, with a separate image while pressed or selected.
	    cancelButton.setIcon(UI.createImageIcon("/images/Cancel.png", "cancel"));
	    cancelButton.setPressedIcon(UI.createImageIcon("/images/CancelPressed.png", "cancel"));
	    cancelButton.setSelectedIcon(UI.createImageIcon("/images/CancelPressed.png", "cancel"));
	    cancelButton.setText("");
	    cancelButton.addActionListener(new LanguageDialog_cancelButton_actionAdapter(this));
	    
		okButton.setIcon(UI.createImageIcon("/images/Ok.png", "ok"));
		okButton.setPressedIcon(UI.createImageIcon("/images/OkPressed.png", "ok"));
		okButton.setSelectedIcon(UI.createImageIcon("/images/OkPressed.png", "ok"));
		okButton.setText("");
		okButton.addActionListener(new LanguageDialog_okButton_actionAdapter(this));	
		
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);

		// A vertical BoxLayout stacks the picker panel above the button panel.
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
		this.getContentPane().add(popupPanel);
		this.getContentPane().add(buttonPanel);
	}
	
	/**
	 * Reads the space-separated "locales" message, e.g. "en-GB en-US de-DE". For language "en" it
	 * returns {"GB", "US"}, keeping list order. The language prefix is matched ignoring case, and
	 * ids shorter than five characters are skipped. Returns an empty array when nothing matches.
	 */
	private String[] getRelevantCountryIDs(String languageID) {
		
		String raw_locales_text = Messages.getString("locales");
		String[] available_locales = raw_locales_text.split(" ");
		
		ArrayList<String> localList = new ArrayList<String>();
		for (String id : available_locales) {
			if (id.length() > 4 && id.substring(0,2).equalsIgnoreCase(languageID)) {
				localList.add(id.substring(3,5));
			}
		}
		
		if (localList.size() == 0) {
			return new String[0];
		} else {
			String[] returnList = new String[localList.size()];
			for (int i = 0; i < localList.size(); i++) {
				returnList[i] = localList.get(i);
			}
			return returnList;
		}
	}
	
	/**
	 * Hides the window, hands the pending locale to the main dialog, then releases the window's
	 * resources.
	 */
	void okButton_actionPerformed(ActionEvent e) {
		this.setVisible(false);
		
		this.mainDialog.changeLocale(locale);
		
		this.dispose();
	}

	/**
	 * Closes without passing the pending locale anywhere.
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		this.setVisible(false);
		this.dispose();
	}
	
	/**
	 * Opens the popup to the right of the button, at its left edge plus its preferred width, e.g.
	 * a button at x 10 with width 120 puts the popup at x 130.
	 */
	public void showLanguages(ActionEvent e) {
		languagePopup.show(this, (int) (languageButton.getX() + languageButton.getPreferredSize().getWidth()), languageButton.getY());
	}
	
	public void showCountries(ActionEvent e) {
		countryPopup.show(this, (int) (countryButton.getX() + countryButton.getPreferredSize().getWidth()), countryButton.getY());
	}
	
	/**
	 * Menu item names are lowercased display names, so the match ignores case to find the original
	 * entry; returns the code at the same index, or null when no entry matches.
	 */
	private String getLanguageID(String languageName) {
		for(int i = 0; i < raw_lang_entries.length; i++) {
			if (raw_lang_entries[i].equalsIgnoreCase(languageName)) {
				return raw_lang_values[i];
			}
		}
		return null;
	}
	
	public void onLanguageChange(ActionEvent e) {
		String selectedName = ((JCheckBoxMenuItem)e.getSource()).getName();
		
		// A checkbox item toggles on each click, so every item is reset here and the clicked one
		// is forced checked, which keeps exactly one language ticked.
		for (Component component : languagePopup.getComponents()) {
			if (component instanceof JCheckBoxMenuItem) {
				if (((JCheckBoxMenuItem) component).getName().equalsIgnoreCase(selectedName)) {
					((JCheckBoxMenuItem) component).setSelected(true);
				} else {
					((JCheckBoxMenuItem) component).setSelected(false);
				}
			}
		}
		
		languageButton.setText(selectedName);
		
		// Old items must go first, or the previous language's countries would stay in the popup.
		countryPopup.removeAll();
		// rebuild countrypopup
		String languageID = getLanguageID(selectedName);
		String[] relCountries = getRelevantCountryIDs(languageID);
		
		for (String country_entry : relCountries) {
			JMenuItem menuItem = new JMenuItem();
			menuItem.setName(country_entry);
			menuItem.setIcon(new ImageIcon(UI.class.getResource("/images/" + country_entry.toLowerCase(Messages.getLocale()) + ".png")));
			menuItem.addActionListener(new LanguageDialog_CountryItem_ActionListener(this));
			countryPopup.add(menuItem);
		}
		
		// The first listed country becomes the pending one, e.g. language "en" with locales "en-GB
		// en-US" gives en_GB.
		locale = new Locale(languageID, relCountries[0].toUpperCase());
		
		countryButton.setIcon(new ImageIcon(UI.class.getResource("/images/" + relCountries[0].toLowerCase(Messages.getLocale()) + ".png")));

		// Messages switches bundles right away, so the title below is already read in the newly
		// chosen language.
		Messages.setLocale(locale);
		setTitle(Messages.getString("localeSettings"));
	}
	
	public void onCountryChange(ActionEvent e) {
		String selectedName = ((JMenuItem)e.getSource()).getName();
		
		// Keeps the language and replaces only the country with the uppercased code from the
		// item's name.
		locale = new Locale(locale.getLanguage(), selectedName.toUpperCase());
		
		countryButton.setIcon(new ImageIcon(UI.class.getResource("/images/" + selectedName.toLowerCase(Messages.getLocale()) + ".png")));
	}
}
