package Json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads the model (Model.DataSet and its ranges) from JSON that uses the model's property names.
 */
@SuppressWarnings("serial")
public class ModelMapper extends ObjectMapper {
}
