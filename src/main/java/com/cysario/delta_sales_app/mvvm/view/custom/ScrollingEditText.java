/*
 * An EditText that always allows overscroll, shows an inset vertical scrollbar and listens to its
 * own touches. While it has focus, each touch asks the parent chain not to intercept, so a drag
 * scrolls the text and not an enclosing scrolling container.
 */
package com.cysario.delta_sales_app.mvvm.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ScrollingEditText extends EditText implements View.OnTouchListener {
   public ScrollingEditText(Context context) {
      super(context);
      init();
   }


   public ScrollingEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }


   public ScrollingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }


   public ScrollingEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      init();
   }


   /**
    * Every constructor calls this, so each inflation path gets the same scrolling setup and touch
    * listener.
    */
   private void init() {
      setOverScrollMode(OVER_SCROLL_ALWAYS);
      setScrollBarStyle(SCROLLBARS_INSIDE_INSET);
      setVerticalScrollBarEnabled(true);
      setOnTouchListener(this);
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      if (hasFocus()) {
         v.getParent().requestDisallowInterceptTouchEvent(true);
         // An ACTION_SCROLL event hands interception back to the parent and is consumed. All other
         // events return false, so the EditText still handles them itself.
         if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
            return true;
         }
      }
      return false;
   }
}
