package com.dramenia.tea

import org.robolectric.annotation.GraphicsMode

/** The start command on x86_64, where Robolectric's native graphics exist: also writes a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchAppWithScreenshot : LaunchApp()
