// Stand-in for Aspose.Email for Java, which no registry here serves: only what this project calls.
package com.aspose.email;

import java.util.ArrayList;

public class MailAddressCollection extends ArrayList<MailAddress>
{
}
