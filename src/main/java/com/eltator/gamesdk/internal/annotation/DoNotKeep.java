package com.eltator.gamesdk.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface DoNotKeep {
}
