package de.fenvonia.flinkster.api.hal3;

/**
 * Loads the city list (a ListCitiesRequest) like any other request. Listed in FlinksterAPIModule;
 * HAL3Client sends the city list through AsyncRequestTask.
 */
public class AsyncCitiesListTask extends AsyncRequestTask {
}
