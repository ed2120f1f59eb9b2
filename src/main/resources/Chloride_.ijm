// Chloride imaging: a chloride map of the active ratio stack; the dialog asks for the parameters.
run("Cl map2");
