/*
 * Holds fixed sender address, password, recipient address and subject as static constants for
 * sending error-report email.
 */
package com.app.linkdialler;

public class EmailConfig {
	//Email
			//Email sending
			public final static String FROMEMAIL="sender@mail.example";
			public final static String PASSWORD="PASSWORD_PLACEHOLDER";
			public final static String TOEMAIL="bugtracker@reports.example";
			public final static String SUBJECT="Android App Error";
}
