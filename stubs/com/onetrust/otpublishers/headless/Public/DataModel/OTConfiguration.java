// Stand-in for the consent SDK's OTConfiguration: the app's UI customisation (none set here).
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTConfiguration {
}
