/*
 * Shows an information screen: it builds HTML paragraphs from title and text string resources,
 * adds a list of outside links, and loads the combined markup into a WebView that fills the
 * activity.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebView;

public class MorrisActivityInfo extends Activity
{
   /**
    * Wraps a title in a red level-two heading, followed by the text and a line break. Only the
    * game-description text gets the ads-supported notice appended.
    */
   public String createParagraph(int titleId, int textId)
   {
      Resources res = getResources() ;
      String title = res.getString(titleId) ;
      String text  = res.getString(textId) ;
      if( textId == R.string.text_thegame )
         text += "<br/>" + res.getString(R.string.ads_supported) ;
      String paragraph = "<p><h2><b><font color=\"red\">"+title+"</font></b></h2>"+
                                   text+
                                   "<br/>"+
                   "</p>" ;
      return paragraph ;
   }
   
   public String followUs()
   {
      Resources res = getResources() ;
      String title = res.getString(R.string.followUs) ;

      // The builder starts with a capacity of 1000 characters, enough for the three list items.
      StringBuilder sb = new StringBuilder(1000) ;

      sb.append("<p>") ;
      sb.append("<h2>") ;
      sb.append("<b><font color=\"red\">") ;
      sb.append(title) ;
      sb.append("</font></b>") ;
      sb.append("</h2>") ;
      sb.append("<ul><li>") ;
      sb.append("<a href=\"https://www.facebook.com/ExampleStudio\" target=\"_TOP\" title=\"ExampleStudio\"> Facebook </a>") ;
      sb.append("</li>") ;
      sb.append("<li><a href=\"https://twitter.com/ExampleStudio\">Twitter-@ExampleStudio</a></li>") ;
      sb.append("<li><a href=\"http://www.studio.example\" >Web-Site</a></li>") ;
      sb.append("</p>") ;
      
      return sb.toString() ;
   }

   /**
    * Called when the activity is first created.
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState) ;

      WebView wv = new WebView(this) ;
      setContentView(wv) ;
      wv.setBackgroundColor(0xFFAABBDD) ;
      // The page concatenates four paragraphs in a fixed order plus the links section, and is
      // loaded as UTF-8 HTML.
      wv.loadData(createParagraph(R.string.title_thegame, R.string.text_thegame)+
                  createParagraph(R.string.title_GUI, R.string.text_GUI)+
                  createParagraph(R.string.title_AIEngine, R.string.text_AIEngine)+
                  createParagraph(R.string.title_Greetings, R.string.text_Greetings)+
                  followUs(),
                  "text/html; charset=utf-8", null) ;
   }
}
