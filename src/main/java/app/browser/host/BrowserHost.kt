package app.browser.host

/**
 * Marks the activity that hosts the browser's windows and pages (BrowserActivity). Nothing is
 * called through it: pages reach the host through App.runOnActivity.
 */
interface BrowserHost
