// Stand-in for Firebase Crashlytics' settings object (what JsonParser reads), which no registry serves.
package app.json;

public class JsonResult {
}
