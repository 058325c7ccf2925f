package com.soltetra.evsavel.main;

/** The peer platform; it decides the framing of transparent buffers. */
public class PlatformEnum {

    public enum PlatformType {
        PLATFORM_ELSE,
        PLATFORM_ELSE_PINGAN
    }
}
