/*
 * Configures an Exchange Web Services client for one mailbox from system properties, read again on
 * each call. No request reaches the server until the returned service is used.
 */
package email.code;

import java.net.URI;
import java.net.URISyntaxException;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ConnectingIdType;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.misc.ImpersonatedUserId;

public class EWSOffice 
{
	/**
	 * Signs in to Exchange Web Services with the settings ews.user and ews.password, at the
	 * address in ews.url, acting for the given mailbox.
	 */
	public ExchangeService loginEWS(String mailbox) throws URISyntaxException
	{
		ExchangeService service = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
		// An unset ews.user or ews.password becomes an empty string and raises no error here.
		service.setCredentials(new WebCredentials(System.getProperty("ews.user", ""), System.getProperty("ews.password", "")));
		// Without ews.url the Office 365 endpoint is used; testTest points ews.url at a local
		// ExchangeServer instead.
		service.setUrl(new URI(System.getProperty("ews.url", "https://outlook.office365.com/EWS/Exchange.asmx")));
		service.setImpersonatedUserId(new ImpersonatedUserId(ConnectingIdType.SmtpAddress, mailbox));
		return service;
	}
}
