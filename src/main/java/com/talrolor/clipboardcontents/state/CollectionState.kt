/*
 * Lists four collection states: none, contents, collection started, notification started.
 */
package com.talrolor.clipboardcontents.state

enum class CollectionState {
    NONE,
    CONTENTS,
    COLLECTION_STARTED,
    NOTIFICATION_STARTED
}
