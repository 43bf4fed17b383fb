package com.daltedex.module_plane;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.daltedex.plane_module.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the game screen shows the board and the bar with the quick-buy price of a level-1
 * plane. It saves the screen as target/plane-screen.png (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    @Before
    public void setUp() throws Exception {
        GameTestSupport.newGame();
    }

    @Test
    public void startShowsQuickBuyPriceOfLevelOnePlane() throws Exception {
        PlaneActivity activity = GameTestSupport.start();
        GameTestSupport.idle(1000);
        TextView price = activity.findViewById(R.id.tv_price);
        assertEquals("100.0", price.getText().toString());
        assertEquals(Color.WHITE, price.getCurrentTextColor());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_level)).getText().toString());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/plane-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }
}
