/*
 * Settings screen for the two widget list preferences. It keeps each summary set to the label of
 * the chosen value and binds both app services when the screen stops.
 */
package com.obmedor.CpuMaster;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.obmedor.CpuMasterFree.R;

public class Preferences extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private ListPreference tempTypePref;
	private ListPreference updateFrequencyPref;

	/**
	 * Looks up the entry label for value. An unknown or null value gives index -1 and so reaches
	 * the exception branch, which retries once with the stored value and stops when that value is
	 * null or the same, so the recursion ends after one step.
	 */
	private void updateSummary(Preference preference, Object value) {
		ListPreference listPreference = (ListPreference) this.findPreference(preference.getKey());
		try {
			int index = listPreference.findIndexOfValue((String) value);
			listPreference.setSummary(listPreference.getEntries()[index]);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Fall back to the stored value, but only once it differs from the one just tried
			String storedValue = listPreference.getValue();
			if (storedValue != null && !storedValue.equals(value))
				this.updateSummary(listPreference, storedValue);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preferences);
		this.tempTypePref = (ListPreference) this
				.findPreference("widght_temp_type");
		this.updateFrequencyPref = (ListPreference) this
				.findPreference("widght_update_frequency");
		// Only these two keys are listened to, which is what makes the ListPreference cast in
		// updateSummary hold.
		this.tempTypePref.setOnPreferenceChangeListener(this);
		this.updateFrequencyPref.setOnPreferenceChangeListener(this);
		this.updateSummary(this.tempTypePref, this.tempTypePref.getValue());
		this.updateSummary(this.updateFrequencyPref,
				this.updateFrequencyPref.getValue());
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		this.updateSummary(preference, newValue);
		// Returning true lets the new value be saved.
		return true;
	}

	@Override
	protected void onStop() {
		Settings.bindMainService(this.getApplicationContext());
		Settings.bindSafeService(this.getApplicationContext());
		super.onStop();
	}

}
