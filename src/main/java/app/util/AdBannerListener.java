package app.util;

import app.misc.EventBus;

import n4.AdListener;

public final class AdBannerListener extends AdListener {
   @Override
   public final void a() {
   }

   /**
    * Posts Boolean.TRUE on the default event bus. Any failure while posting is swallowed.
    */
   @Override
   public final void d() {
      try {
         Boolean value = Boolean.TRUE;
         EventBus.getDefault().post(value);
      } catch (Exception e) {
      }
   }

   @Override
   public final void e() {
   }
}
