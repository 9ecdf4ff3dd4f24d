package cn.wellalix.utils.ad;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Serializable with no declared serialVersionUID, so the default ID is computed from the class
 * shape; renaming, adding or retyping fields breaks reading instances stored earlier.
 */
public final class AdReg implements Serializable {
   private int f;
   /**
    * String fields start empty rather than null, so a fresh instance returns non-null strings.
    */
   @NotNull
   private String g = "";
   @NotNull
   private String gn = "";
   private int k;
   @NotNull
   private String r = "";
   private int p;
   private int w;
   @NotNull
   private String e = "";

   public final int getF() {
      return this.f;
   }

   public final void setF(int f) {
      this.f = f;
   }

   @NotNull
   public final String getG() {
      return this.g;
   }

   public final void setG(@NotNull String g) {
      this.g = g;
   }

   @NotNull
   public final String getGn() {
      return this.gn;
   }

   public final void setGn(@NotNull String gn) {
      this.gn = gn;
   }

   public final int getK() {
      return this.k;
   }

   public final void setK(int k) {
      this.k = k;
   }

   @NotNull
   public final String getR() {
      return this.r;
   }

   public final void setR(@NotNull String r) {
      this.r = r;
   }

   public final int getP() {
      return this.p;
   }

   public final void setP(int p) {
      this.p = p;
   }

   public final int getW() {
      return this.w;
   }

   public final void setW(int w) {
      this.w = w;
   }

   @NotNull
   public final String getE() {
      return this.e;
   }

   public final void setE(@NotNull String e) {
      this.e = e;
   }
}
