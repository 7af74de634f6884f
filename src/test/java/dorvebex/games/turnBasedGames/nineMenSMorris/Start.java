/*
 * Launches the main activity as a device would and lays its window out at a fixed 1080×1920
 * pixels. It then prints every shown text, plus the variant spinner's count and selection, to
 * standard output. Finally it draws the window into a bitmap saved as target/start.png and checks
 * that the spinner offers 14 variants.
 */
package dorvebex.games.turnBasedGames.nineMenSMorris;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The app's start here: launches the launcher activity as a device would, prints the texts on its
 * screen and writes a PNG of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
   @Test
   public void start() throws Exception
   {
      MorrisActivityMain activity = Robolectric.buildActivity(MorrisActivityMain.class).setup().get() ;
      View root = activity.getWindow().getDecorView() ;
      // Exact measure specs followed by layout give every view a size before the texts are printed
      // and the window is drawn.
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)) ;
      root.layout(0, 0, 1080, 1920) ;
      printTexts(root) ;
      Spinner spinner = activity.findViewById(R.id.listRules) ;
      System.out.println("Variants: " + spinner.getCount() + ", selected: " + spinner.getSelectedItem()) ;
      Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888) ;
      root.draw(new Canvas(bitmap)) ;
      // The relative path resolves against the working directory, and FileOutputStream throws if
      // the target directory is missing.
      try( FileOutputStream out = new FileOutputStream("target/start.png") )
      {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ;
      }
      assertEquals(14, spinner.getCount()) ;
   }

   static void printTexts(View view)
   {
      // isShown is false for a view that is hidden itself or sits in a hidden parent, so only
      // visible texts are printed.
      if( view instanceof TextView && view.isShown() )
         System.out.println(((TextView) view).getText()) ;
      if( view instanceof ViewGroup )
         for( int i = 0 ; i < ((ViewGroup) view).getChildCount() ; i++ )
            printTexts(((ViewGroup) view).getChildAt(i)) ;
   }
}
