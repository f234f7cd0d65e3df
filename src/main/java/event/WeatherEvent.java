package event;

/**
 * The weather JSON fetched by WeatherHelper.
 */
public class WeatherEvent {
    public String json;
}
