/*
 * Holds two custom permission names as string constants in a nested permission class.
 */
package com.zenvivo.yuchaitwo;

public final class Manifest {
   public static final class permission {
     public static final String C2D_MESSAGE="com.zenvivo.yuchaitwo.permission.C2D_MESSAGE";
     public static final String MIPUSH_RECEIVE="com.zenvivo.yuchaitwo.permission.MIPUSH_RECEIVE";
   }
}
