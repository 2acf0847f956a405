package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public class AspectRatioFrameLayout extends FrameLayout{
   // Layout inflation calls this form.
   public  AspectRatioFrameLayout(Context context, AttributeSet attributeSet) {
     this(context, attributeSet, 0);
  }
   public  AspectRatioFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
//Here super class will take care of attributes it may have
     super(context, attributeSet, defStyleAttr);
      Intrinsics.checkNotNullParameter(context, "context");
  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // With a wrap_content height, keep a 16:9 ratio to the width
      int height = getLayoutParams().height==ViewGroup.LayoutParams.WRAP_CONTENT? View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec)*9/16, View.MeasureSpec.EXACTLY) : heightMeasureSpec;
      // Any other height mode passes the parent's height spec through unchanged.
      super.onMeasure(widthMeasureSpec, height);
  }

}
