/*
 * Opens a help page in the device browser when clicked: the URL joins a fixed base, the page name
 * and the anchor after '#', and is handed to an ACTION_VIEW intent.
 */
package de.pelretia.ringdefense.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class Help implements android.view.View.OnClickListener {

  public Help(Context context, String helpPage, String anker) {
    this.context = context;
    this.helpPage = helpPage;
    this.anker = anker;
  }

  public String getUrl() {
    return "http://help.example/ringdefense/help/" + helpPage + "#" + anker;
  }

  public void openUrl() {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl())));
  }

  @Override
  public void onClick(View v) {
    openUrl();
  }

  Context context;
  String helpPage;
  String anker;
}
