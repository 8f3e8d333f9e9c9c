/*
 * Toggles the FTP server screen's password line between the plain password and its masked form
 * each time the eye button is clicked. Both strings are kept from construction. Each click
 * rewrites the whole label, including its prefix, and swaps the button icon to match.
 */
package app.explorer;

import android.view.View;

import app.security.PasswordMask;
import app.util.StorageHelper;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityFtpServer;

public final class PasswordVisibilityListener implements View.OnClickListener {
	
	public final ActivityFtpServer activity;
	/**
	 * If the plain password itself contains "●", the shown text still reads as masked, so clicks
	 * never switch it back to the masked form.
	 */
	public final String password;
	/**
	 * The masked form must contain "●" once appended; otherwise the next click finds no "●" and
	 * keeps showing the masked text.
	 */
	public final CharSequence maskedPassword;
	
	public PasswordVisibilityListener(ActivityFtpServer activityFtpServer, String password, PasswordMask maskedString) {
		this.activity = activityFtpServer;
		this.password = password;
		this.maskedPassword = maskedString;
	}
	
	/**
	 * The state is read from the displayed text. Any "●" counts as masked, so the click shows the
	 * plain password with the eye-off icon. Otherwise the masked form and the eye icon return.
	 */
	@Override
	public final void onClick(View view) {
		if (this.activity.passwordText.getText().toString().contains("●"))  {
			this.activity.passwordText.setText(this.activity.getResources().getString(R.string.passw) + ": " + this.password);
			this.activity.passwordVisibilityButton.setImageDrawable(StorageHelper.getDrawableCompat(this.activity.context, R.drawable.ic_eye_off_24px));
		} else {
			this.activity.passwordText.setText(this.activity.getResources().getString(R.string.passw) + ": " + this.maskedPassword);
			this.activity.passwordVisibilityButton.setImageDrawable(StorageHelper.getDrawableCompat(this.activity.context, R.drawable.ic_eye_visibility_24px));
		}
	}
}
