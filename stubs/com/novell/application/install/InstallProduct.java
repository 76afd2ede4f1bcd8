// Stand-in for the NetWare install framework's product base class, written
// from its one caller here (SMSSPInstallModify): it only lets it be built and created.
package com.novell.application.install;

public class InstallProduct
{
}
